/*
 * Callbacks for ResetPasswordPresenter1; all are abstract, and logoutSuccess is redeclared from
 * BaseView so every implementer must handle logout itself.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.resetpassword;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.bean.token.UserInfoBean;

@Deprecated
public interface ResetPasswordView1 extends BaseView {
    void getCodeTime(int time);
    void showMessageDialog(String msg);
    void resetSuccess();
    void getUserInfoBean(UserInfoBean bean);
    void getChangeId(String id);
	@Override
	void logoutSuccess();
}
