/*
 * Wraps the single chat reply that Gson reads from a response's "data" key.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

public class AssistantChatBean {
    private AssistantChatDataBean data;

    public AssistantChatDataBean getData() {
        return data;
    }

    public void setData(AssistantChatDataBean data) {
        this.data = data;
    }
}
