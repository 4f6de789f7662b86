/*
 * Answer wrapper for the trusted-user call, decoded by Gson: status 200 means success, plus a
 * message and data. A missing status reads as 0.
 */
package cn.edu.belriza.PKUAndroid.bean.mssp;

import com.google.gson.annotations.SerializedName;

/**
 * MSSP answer: status 200 = success, message, data.
 */
public class MsspTrustedUserBean {
    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private MsspTrustedUserDataBean data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public MsspTrustedUserDataBean getData() {
        return data;
    }
}
