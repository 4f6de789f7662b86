/*
 * Forwards success and failure results unchanged to the listener taken from the handle, logging
 * each one first; when that listener is null, both callbacks do nothing.
 */
package cn.edu.belriza.PKUAndroid.utils.http.response;

import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.http.listener.DisposeDataHandle;
import cn.edu.belriza.PKUAndroid.utils.http.listener.DisposeDataListener;

public class CommonStringCallback extends CommonCallback {
  private final DisposeDataListener mListener;

  public CommonStringCallback(DisposeDataHandle handle) {
    this.mListener = handle.mListener;
  }
  @Override
  void onSuccess(Object obj) {
    if(mListener != null){
      // obj must be non-null here, because toString is called before forwarding.
      L.e("onSuccess\n" + obj.toString());
      mListener.onSuccess(obj);
    }
  }

  @Override
  void onFailure(Object obj) {
    if(mListener != null){
      L.e("onFailure\n" + obj.toString());
      mListener.onFailure(obj);
    }
  }
}
