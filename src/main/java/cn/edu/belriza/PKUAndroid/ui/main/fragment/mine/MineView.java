/*
 * Callbacks the mine presenter uses to update the screen: stored user info and flags, OTP bound or
 * unbound state, a passcode with its countdown each second, the id for display, and the phone
 * number.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.bean.phone.PhoneNumBean;
import cn.edu.belriza.PKUAndroid.bean.token.UserInfoBean;

public interface MineView extends BaseView {
    /**
     * The arguments come from InfoUtils in this order in MinePresenter.getUserInfo.
     */
    void getUserInfo(UserInfoBean bean, boolean isPatternLock, boolean isFingerprintLock, boolean isIntelligentAssistant);

    void logoutResult();

    void clearCacheResult();

    void openModule(InformationServiceItemBean bean);

    void openSimpleWeb(InformationServiceItemBean bean);

    void bindOtp();

    void unBindOtp();

    /**
     * code is the current passcode. time is the seconds left in the window, as text.
     */
    void getChangeKeyCode(String code, String time);

    void getChangeId(String id);

    void getPhoneNumber(PhoneNumBean bean);

}
