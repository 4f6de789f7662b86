/*
 * Callbacks the login presenter drives: prefilling the account, reporting success.
 */
package cn.edu.belriza.PKUAndroid.ui.login;

import cn.edu.belriza.PKUAndroid.base.BaseView;

public interface LoginView extends BaseView {
    void setUserLoginAccount(String account);

    void onLoginSuccess();
}
