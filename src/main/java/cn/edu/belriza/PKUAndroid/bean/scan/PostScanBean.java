/*
 * Maps a request body that is marked deprecated, with six String fields, each bound by
 * SerializedName to its JSON key. Each getter and setter turns null into an empty string, so
 * callers never see null through them, although Gson can still write null straight into a field.
 * No toString is defined here, so printing an instance gives the inherited form.
 */
package cn.edu.belriza.PKUAndroid.bean.scan;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

/**
 * 该类已经弃用
 */

@Deprecated
public class PostScanBean extends BaseBean {

    /**
     * appId : PkuBusCode
     * issuerAppId : ic.phone.iosclient
     * timestamp : 20150515144542
     */

    @SerializedName("appId")
    String appId;
    /**
     * The field names equal their keys, so the annotations only keep the wire names fixed if a
     * field is renamed.
     */
    @SerializedName("issuerAppId")
    String issuerAppId;
    @SerializedName("timestamp")
    String timestamp;
    @SerializedName("userCode")
    String userCode;
    @SerializedName("userName")
    String userName;
    @SerializedName("validCode")
    String validCode;

    /**
     * Normalizes null when read, which covers fields that Gson left null or that were never set.
     */
    public String getAppId() {
        return appId == null ? "" : appId;
    }

    /**
     * Stores an empty string for null, so serializing a bean filled through the setters sends ""
     * rather than omitting the key or sending null.
     */
    public void setAppId(String appId) {
        this.appId = (appId == null ? "" : appId);
    }

    public String getIssuerAppId() {
        return issuerAppId == null ? "" : issuerAppId;
    }

    public void setIssuerAppId(String issuerAppId) {
        this.issuerAppId = (issuerAppId == null ? "" : issuerAppId);
    }

    public String getUserCode() {
        return userCode == null ? "" : userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode =  (userCode == null ? "" : userCode);
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public void setUserName(String userName) {
        this.userName =  (userName == null ? "" : userName);
    }

    public String getValidCode() {
        return validCode == null ? "" : validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = (validCode == null ? "" : validCode);
    }

    /**
     * Treated as plain text; nothing here checks that the value has the digit layout shown in the
     * sample above.
     */
    public String getTimestamp() {
        return timestamp == null ? "" : timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp =  (timestamp == null ? "" : timestamp);
    }
}
