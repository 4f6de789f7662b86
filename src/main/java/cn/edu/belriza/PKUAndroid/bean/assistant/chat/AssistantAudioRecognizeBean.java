/*
 * Speech recognition answer, filled by Gson: candidate result strings and an error message.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

/**
 * 语音识别结果
 */
public class AssistantAudioRecognizeBean {
    private String[] result;
    private String errMsg;

    public String[] getResult() {
        return result;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
