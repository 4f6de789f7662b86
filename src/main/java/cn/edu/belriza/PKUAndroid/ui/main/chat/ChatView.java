/*
 * Callbacks that ChatPresenter uses to show AI replies and service cards and to open a chosen
 * module.
 */
package cn.edu.belriza.PKUAndroid.ui.main.chat;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllRowsItemBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;

public interface ChatView extends BaseView {

    void showAIResult(String aiResult);

    /**
     * Empty by default, so a view may ignore service cards.
     */
    default void findModuleName(String moduleId, HomeCenterAllRowsItemBean item) {

    }

    void openModule(InformationServiceItemBean item);

    void onNoOtp(String msg);
}
