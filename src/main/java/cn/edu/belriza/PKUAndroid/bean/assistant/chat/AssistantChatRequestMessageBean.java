/*
 * One message inside a chat request, set once in the constructor and serialized by Gson; it has no
 * getters since it is only sent.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

/**
 * 对话请求中的一条消息
 */
public class AssistantChatRequestMessageBean {
    private String content;
    private String role;
    private String timestamp;
    private int type;

    public AssistantChatRequestMessageBean(String content, String role, String timestamp, int type) {
        this.content = content;
        this.role = role;
        this.timestamp = timestamp;
        this.type = type;
    }
}
