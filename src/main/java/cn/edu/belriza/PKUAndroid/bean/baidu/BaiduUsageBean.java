package cn.edu.belriza.PKUAndroid.bean.baidu;

import com.google.gson.annotations.SerializedName;

/**
 * Token usage counts decoded by Gson from prompt_tokens, completion_tokens and total_tokens;
 * absent fields stay 0.
 */
public class BaiduUsageBean {
    @SerializedName("prompt_tokens")
    private int promptTokens;
    @SerializedName("completion_tokens")
    private int completionTokens;
    @SerializedName("total_tokens")
    private int totalTokens;
}
