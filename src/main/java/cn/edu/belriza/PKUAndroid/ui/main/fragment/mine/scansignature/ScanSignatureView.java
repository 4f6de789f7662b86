/*
 * Callbacks the presenter uses to return user info, msspid lookups, auth codes, certificate
 * clearing and messages to the activity.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.scansignature;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.bean.token.UserInfoBean;

public interface ScanSignatureView extends BaseView {
    void showMessageDialog(String msg);
    void getUserInfo(UserInfoBean userInfo);
    void getSignetMsspid(String msspId);
    void getSignetAuthCode(String result);
    void clearUserCert(String userMsspId);
}
