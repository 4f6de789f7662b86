/*
 * Holds a face verification response: the log_id number, the validate flag and a nested details
 * object that Gson fills from the same JSON.
 */
package cn.edu.belriza.PKUAndroid.bean.face;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.utils.GsonUtil;

import com.google.gson.annotations.SerializedName;

/**
 * description: 人脸识别-认证响应bean.
 */

public class FaceVerifyUserBean extends BaseBean{

    @SerializedName("log_id")
    long logId;
    private boolean validate;
    /**
     * Stays null when the response has no details object, so callers must check it before reading
     * the score.
     */
    private FaceVerifyUserDetailsBean details;

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public FaceVerifyUserDetailsBean getDetails() {
        return details;
    }

    public void setDetails(FaceVerifyUserDetailsBean details) {
        this.details = details;
    }

    public String toString(){
        return GsonUtil.GsonString(this);
    }
}
