/*
 * Holds a voice recognition response with an "error" string and a "best_result" string. The latter
 * is exposed as voiceResult, and both accessor pairs swap null for "".
 */
package cn.edu.belriza.PKUAndroid.bean.search;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

public class SearchVoiceBean extends BaseBean {
    @SerializedName("error")
    private String error;

    /**
     * The JSON key best_result differs from the Java name. Renaming the field keeps the mapping,
     * but editing the annotation value breaks it.
     */
    @SerializedName("best_result")
    private String voiceResult;

    public String getError() {
        return error != null ? error : "";
    }

    public void setError(String value) {
        this.error = value != null ? value : "";
    }

    public String getVoiceResult() {
        return voiceResult != null ? voiceResult : "";
    }

    public void setVoiceResult(String value) {
        this.voiceResult = value != null ? value : "";
    }
}
