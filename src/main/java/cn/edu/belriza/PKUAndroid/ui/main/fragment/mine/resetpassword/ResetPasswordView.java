/*
 * Callbacks the reset-password presenter sends to its screen; each has an empty default, so an
 * implementer overrides only the ones it uses.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.resetpassword;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.bean.token.UserInfoBean;

public interface ResetPasswordView extends BaseView {
    default void getCodeTime(int time){}
    default void showMessageDialog(String msg) {}
    default void resetSuccess(){}
    default void getUserInfoBean(UserInfoBean bean) {}
    default void getChangeId(String id) {}
}
