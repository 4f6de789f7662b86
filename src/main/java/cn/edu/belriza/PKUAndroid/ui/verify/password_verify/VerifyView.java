/*
 * Callbacks through which the password presenter sends the display account and the login outcome
 * to its screen.
 */
package cn.edu.belriza.PKUAndroid.ui.verify.password_verify;

import cn.edu.belriza.PKUAndroid.base.BaseView;

public interface VerifyView extends BaseView {

    void getChangeId(String userAccount);

    void onVerifyError(String message);

    void onVerifySuccess();
}
