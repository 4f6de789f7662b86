/*
 * Status shared by assistant answers; error holds the failure text.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

/**
 * 小北接口的公共状态，error 非空表示失败
 */
public class AssistantStatusBean {
    private String error;

    public String getError() {
        return error;
    }
}
