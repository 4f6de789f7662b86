/*
 * Maps one chat response from the Baidu AI service onto typed fields through Gson SerializedName
 * keys. Only the result text has a getter and setter here. The other fields are boxed types, so a
 * key missing from the JSON leaves them null rather than 0 or false.
 */
package cn.edu.belriza.PKUAndroid.bean.baidu;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

public class BaiduAIResponseBean extends BaseBean {


    @SerializedName("object")
    private String baiduObject;

    @SerializedName("created")
    private Long created;

    @SerializedName("sentence_id")
    private Integer sentenceId;

    @SerializedName("is_end")
    private Boolean isEnd;

    @SerializedName("is_truncated")
    private Boolean isTruncated;

    @SerializedName("ban_round")
    private Integer banRound;

    @SerializedName("id")
    private String id;

    @SerializedName("result")
    private String baiduResult;

    @SerializedName("need_clear_history")
    private Boolean needClearHistory;

    @SerializedName("usage")
    private BaiduUsageBean usage;

    public String getBaiduResult() {
        return baiduResult;
    }

    public void setBaiduResult(String baiduResult) {
        this.baiduResult = baiduResult;
    }
}
