/*
 * Gson reply to an upload: "e", "m" and "d" fill e, message and an
 * UploadHandPhotoItemResultDataBean. BaseBean status is set only through the single three-argument
 * constructor. Getters and setters swap null for "" or a new empty data bean, so callers can read
 * getData() without null checks.
 */
package cn.edu.belriza.PKUAndroid.bean.handphoto;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

public class UploadHandPhotoItemResultBean extends BaseBean {
    @SerializedName("e")
    private String e;
    @SerializedName("m")
    private String message = "";
    @SerializedName("d")
    private UploadHandPhotoItemResultDataBean data;


    public UploadHandPhotoItemResultBean(String errorCode, String errorMsg, boolean success) {
        super.setErrorCode(errorCode);
        super.setErrorMsg(errorMsg);
        super.setSuccess(success);
    }

    public String getE() {
        return e == null ? "" : e;
    }

    public void setE(String e) {
        this.e = e == null ? "" : e;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    public UploadHandPhotoItemResultDataBean getData() {
        // While the field is null, each call returns a new empty bean that is not stored, so
        // changes to it are lost unless it is passed to setData.
        return data == null ? new UploadHandPhotoItemResultDataBean() : data;
    }

    public void setData(UploadHandPhotoItemResultDataBean data) {
        this.data = data == null ? new UploadHandPhotoItemResultDataBean() : data;
    }

    @Override
    public String toString() {
        return "UploadHandPhotoItemResultBean {" +
                "e='" + e + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
