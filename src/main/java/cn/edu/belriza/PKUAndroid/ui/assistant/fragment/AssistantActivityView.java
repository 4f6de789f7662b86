/*
 * View callback for loaded activity lists. The default body is empty, so an implementer overrides
 * it only if it needs the items.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.fragment;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.bean.assistant.activity.AssistantActivityListItemBean;

import java.util.List;

public interface AssistantActivityView extends BaseView {

    default void getAssistantActivityList(List<AssistantActivityListItemBean> assistantActivityBeans) {

    }
}
