/*
 * The token and BaseBean's status fields arrive in one answer, so checkError on the same object
 * tells whether the call failed.
 */
package cn.edu.belriza.PKUAndroid.bean.token;

import androidx.annotation.NonNull;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

public class AccessBean extends BaseBean {
    @SerializedName("accessToken")
    private String accessToken;

    public AccessBean(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @NonNull
    @Override
    public String toString() {
        // Wraps BaseBean's fragment and the token in one pair of braces.
        return "{" + super.toString() + "\"accessToken\":\"" + accessToken + "\"}";
    }
}
