/*
 * Request body for a chat call, serialized by Gson: the message list plus a timestamp, a unique id
 * and a special type. It is only written, never read; fields left null are omitted by Gson's
 * default settings.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 小北对话请求体
 */
public class AssistantChatRequestBean {
    private List<AssistantChatRequestMessageBean> messages;
    private String timestamp;
    /**
     * These two go out under snake_case JSON names.
     */
    @SerializedName("unique_id")
    private String uniqueId;
    @SerializedName("special_type")
    private String specialType;

    public void setMessages(List<AssistantChatRequestMessageBean> messages) {
        this.messages = messages;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }
}
