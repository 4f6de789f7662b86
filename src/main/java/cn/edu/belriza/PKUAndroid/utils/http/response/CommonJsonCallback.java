package cn.edu.belriza.PKUAndroid.utils.http.response;

import cn.edu.belriza.PKUAndroid.utils.http.exception.OkHttpException;
import cn.edu.belriza.PKUAndroid.utils.http.listener.DisposeDataHandle;
import cn.edu.belriza.PKUAndroid.utils.http.listener.DisposeDataListener;

import com.hjq.gson.factory.GsonFactory;

import org.json.JSONObject;

/**
 * Adapts a raw body for the listener. Failures carry an OkHttpException with code -1 for an empty
 * body, -2 when Gson yields null, and -3 for a missing or nonzero err_no or any thrown exception.
 */
public class CommonJsonCallback extends CommonCallback{
  private final DisposeDataListener mListener;
  /**
   * the java bean class to parse the response into
   */
  private final Class<?> mClass;
  private static final String EMPTY_MSG = "";

  public CommonJsonCallback(DisposeDataHandle handle) {
    this.mListener = handle.mListener;
    this.mClass = handle.mClass;
  }

  @Override
  void onSuccess(Object obj) {
    handleResponse(obj);
  }

  @Override
  void onFailure(Object obj) {
    mListener.onFailure(obj);
  }


  private void handleResponse(Object responseObj) {
    if ((responseObj == null) || responseObj.toString().trim().equals("")) {
      mListener.onFailure(new OkHttpException(-1, EMPTY_MSG));
      return;
    }
    try {
      JSONObject result = new JSONObject(responseObj.toString());
      if (result.has("err_no")) {  // 存在错误码
        if (result.getInt("err_no") == 0) {
          // With no bean class, the raw response goes to the listener unchanged.
          if(mClass == null) {
            mListener.onSuccess(responseObj);
          }
          else {
            // The cast needs a String body. Any other type throws and ends in the -3 branch.
            Object obj = GsonFactory.getSingletonGson().fromJson((String) responseObj,mClass);
            if(obj != null) {
              mListener.onSuccess(obj);
            }
            else {
              mListener.onFailure(new OkHttpException(-2,EMPTY_MSG));
            }
          }
        } else {
          mListener.onFailure(new OkHttpException(-3, result.get("err_no")));
        }
      } else {
        mListener.onFailure(new OkHttpException(-3, EMPTY_MSG));
      }
    } catch (Exception e) {
      e.printStackTrace();
      mListener.onFailure(new OkHttpException(-3,e.getMessage()));
    }
  }
}
