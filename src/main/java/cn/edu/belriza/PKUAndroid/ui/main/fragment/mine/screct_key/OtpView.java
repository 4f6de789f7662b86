/*
 * Callbacks the OTP presenter calls to show the bind state, the countdown and each result.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.screct_key;

import cn.edu.belriza.PKUAndroid.base.BaseView;

public interface OtpView extends BaseView {

    /**
     * One of three state callbacks checkOtp calls.
     */
    void unBind();

    void bind();

    void bindUnSame();

    //发送验证码后的倒计时回调
    void getCodeTime(int time);

    //绑定成功回调
    void bindSuccess(String msg);

    //解除绑定成功回调
    void unBindSuccess();

    //绑定失败回调
    void bindError(String msg);

    //弹出消息的回调
    void showMessageDialog(String msg);
}
