/*
 * Access token answer decoded by Gson: the token and its lifetime from expires_in.
 */
package cn.edu.belriza.PKUAndroid.bean.baidu;

import com.google.gson.annotations.SerializedName;

public class BaiduAITokenBean {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private long expiresIn;
}
