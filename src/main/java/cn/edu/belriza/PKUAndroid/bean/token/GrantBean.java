/*
 * Holds a grant token, the UserInfoBean sent with it, and a saveTime that has no JSON key and is
 * filled only through its setter. The token accessors replace null with "", while getUserInfo can
 * return null.
 */
package cn.edu.belriza.PKUAndroid.bean.token;

import androidx.annotation.NonNull;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

public class GrantBean extends BaseBean {
    @SerializedName("grantToken")
    private String grantToken;

    @SerializedName("userInfo")
    private UserInfoBean userInfo;

    /**
     * Defaults to 0 until setSaveTime is called; nothing in this class sets it.
     */
    private long saveTime;

    public String getGrantToken() {
        return grantToken != null ? grantToken : "";
    }

    public void setGrantToken(String value) {
        this.grantToken = value != null ? value : "";
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    @NonNull
    @Override
    public String toString() {
        // Builds JSON-like text by hand and embeds userInfo through its own toString. A null
        // userInfo prints as the bare word null, and a null token prints as "null" in quotes.
        return "{" +
                "\"grantToken\":\"" + grantToken + "\", " +
                "\"userInfo\":" + userInfo + ", " +
                "\"saveTime\":" + saveTime +
                "}";
    }
}
