/*
 * Result holding msg and key, named for Gson; it has no accessors.
 */
package cn.edu.belriza.PKUAndroid.bean.token;

import com.google.gson.annotations.SerializedName;

/**
 * Algorithm.encode 的结果：{msg, key}
 */
public class GrantAlgorithmBean {
    @SerializedName("msg")
    private String msg;

    @SerializedName("key")
    private String key;
}
