/*
 * Holds one Gson-parsed list reply: the key "e" goes into e, "m" into message and "d" into a
 * HandPhotoAllDataBean. The BaseBean error code, error message and success flag are set only by
 * the three-argument constructor. Getters and setters turn null into "" or a new empty data bean,
 * so callers can chain getAllDate().getData() without null checks.
 */
package cn.edu.belriza.PKUAndroid.bean.handphoto;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

public class HandPhotoAllBean extends BaseBean {
    @SerializedName("e")
    private String e;
    @SerializedName("m")
    private String message = "";
    @SerializedName("d")
    private HandPhotoAllDataBean allDate;
    private String type;

    public HandPhotoAllBean() {
    }

    public HandPhotoAllBean(String errorCode, String errorMsg, boolean success) {
        super.setErrorCode(errorCode);
        super.setErrorMsg(errorMsg);
        super.setSuccess(success);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getE() {
        return e == null? "": e;
    }

    public void setE(String e) {
        this.e = e == null? "": e;
    }

    public String getMessage() {
        return message == null? "": message;
    }

    public void setMessage(String message) {
        this.message = message == null? "": message;
    }

    public HandPhotoAllDataBean getAllDate() {
        // A null field yields a fresh bean that is not stored, so changes made to it are lost
        // unless it is passed to setAllDate.
        return allDate == null? new HandPhotoAllDataBean(): allDate;
    }

    public void setAllDate(HandPhotoAllDataBean allDate) {
        this.allDate = allDate == null? new HandPhotoAllDataBean(): allDate;
    }

    @Override
    public String toString() {
        return "{" +
                super.toString() +
                ", e='" + e + '\'' +
                ", message='" + message + '\'' +
                ", allDate=" + allDate +
                '}';
    }
}
