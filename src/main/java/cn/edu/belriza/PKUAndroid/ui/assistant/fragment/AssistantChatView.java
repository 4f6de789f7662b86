/*
 * Callbacks that the assistant chat screen implements to receive results. These cover example
 * problems, added and listed conversation titles (the list comes with a flag saying whether
 * history exists), a chat data bean with a timestamp for editing, recognized speech text, message
 * history for one unique id, and request errors.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.fragment;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantExampleProblemItemBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantMessageBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantTitlesItemBean;

import java.util.List;

public interface AssistantChatView extends BaseView {

    void getExampleProblemResult(List<AssistantExampleProblemItemBean> data);

    void addTitleResult(List<AssistantTitlesItemBean> data);

    void setEdit(AssistantChatDataBean eventMessage, String timestamp);

    void onRequestError(Throwable throwable);

    void audioRecognizeResult(String result);

    void getTitleListResult(List<AssistantTitlesItemBean> data, boolean hasHistory);

    void getChatHistoryListResult(String uniqueId, List<AssistantMessageBean> data);
}
