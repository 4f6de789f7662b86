/*
 * Gson-mapped response bean holding one requestId, read from the JSON key of the same name.
 */
package cn.edu.belriza.PKUAndroid.bean.handphoto;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

public class UploadHandPhotoItemResultDataBean extends BaseBean {

    @SerializedName("requestId")
    private String requestId;


    /**
     * Yields an empty string instead of null, for example when the JSON had no requestId key;
     * toString still prints the raw field.
     */
    public String getRequestId() {
        return requestId == null ? "" : requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId == null ? "" : requestId;
    }

    @Override
    public String toString() {
        return "UploadHandPhotoItemResultData {" +
                "requestId='" + requestId + '\'' +
                '}';
    }
}
