/*
 * Holds the three status fields that server answers share and decides from them whether an answer
 * failed; subclasses add their payload and put this class's toString fragment inside their own.
 */
package cn.edu.belriza.PKUAndroid.base.http.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common part of every server answer: error code, error message and success flag.
 */
public class BaseBean implements Serializable {
    /**
     * Gson takes the code from whichever of errorCode, errCode or error_code the JSON has;
     * errorMsg works the same way.
     */
    @SerializedName(value = "errorCode", alternate = {"errCode", "error_code"})
    private String errorCode;

    @SerializedName(value = "errorMsg", alternate = {"errMsg", "error_msg"})
    private String errorMsg;

    @SerializedName("success")
    private boolean success;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * True when the answer failed: not successful, or a code other than "" / "0".
     */
    public boolean checkError() {
        // Example: success true with code "0" or empty is no error; success true with code "5" is
        // an error; success false is an error whatever the code. A missing success field decodes
        // to false, so such answers count as errors.
        return !success || (!TextUtils.isEmpty(errorCode) && !"0".equals(errorCode));
    }

    @NonNull
    @Override
    public String toString() {
        // No braces and a trailing comma, because subclasses wrap it inside their own braces
        // before their fields.
        return "\"errorCode\":\"" + errorCode + "\", " +
                "\"errorMsg\":\"" + errorMsg + "\", " +
                "\"success\":" + success + ", ";
    }
}
