/*
 * Callbacks the bind-phone presenter uses to update the countdown, show messages and report both
 * successes.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.bindphone;

import cn.edu.belriza.PKUAndroid.base.BaseView;

/**
 *  绑定手机V层
 */
public interface BindPhoneView extends BaseView {

    void getCodeTime(int time);


    void showMessageDialog(String msg);

    void bindSuccess();

    void registerPhonePostLoginSuccess();

}
