/*
 * Callbacks AssistantPresenter uses to report results to the assistant screens; each has an empty
 * default body, so a screen overrides only those it needs.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.bean.assistant.XiaoBeiTokenBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantValidateBean;
import cn.edu.belriza.PKUAndroid.bean.search.AgentBean;

import java.util.List;

public interface AssistantView extends BaseView {
    default void getTokenSuccess(XiaoBeiTokenBean tBean) {
    }

    default void getAgentListSuccess(List<AgentBean> tBeans) {
    }

    /**
     * 客户端验证智能体结果
     *
     * @param mAssistantValidateBean 验证结果
     */
    default void getValidateResult(AssistantValidateBean mAssistantValidateBean) {
    }

    /**
     * Receives the joined recognized text, which is empty when the result array was empty.
     */
    default void audioRecognizeResult(String text) {
    }
}
