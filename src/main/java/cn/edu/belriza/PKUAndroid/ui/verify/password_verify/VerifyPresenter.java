/*
 * Verifies a password by requesting a grant token for the account and the encrypted password, then
 * stores the new login state on success. login rejects empty input itself and otherwise sends one
 * request through addDisposable. Its observer calls back onVerifySuccess or onVerifyError, or on
 * logout clears stored user info and opens the login screen. getChangeId passes the account
 * through StringUtil.setPartPwd before giving it to the view.
 */
package cn.edu.belriza.PKUAndroid.ui.verify.password_verify;

import android.app.Activity;
import android.text.TextUtils;

import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.bean.token.GrantBean;
import cn.edu.belriza.PKUAndroid.utils.EncryptUtils;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.StringUtil;

import io.reactivex.Observable;

public class VerifyPresenter extends BasePresenter<VerifyView, GrantBean> {


    public VerifyPresenter(VerifyView mBaseView) {
        super(mBaseView);
    }

    @Override
    public Observable[] setLocalObservable() {
        return null;
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        return null;
    }

    public void login(Activity activity, String userName, String pwd) {
        // An empty account or password shows an error and sends no request.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
            mBaseView.showError("用户名或密码不能为空！");
        } else {
            String pass = "";
            try {
                // Trimming means surrounding spaces in the typed password are ignored. If
                // encryption throws, the stack trace is printed and the request is still built
                // with pass at its initial value.
                pass = EncryptUtils.encrypt(pwd.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }

            String userInfo = InfoUtils.getUserInfo(userName, pass, 0);
            // An effectively final copy is needed because pass is reassigned and the anonymous
            // observer below captures it.
            String finalPwd = pass;
            addDisposable(mApiServer.getGrantTokenApi(userInfo), new BaseObserver<GrantBean>(activity, mBaseView) {
                @Override
                public void onSuccess(Object o) {
                    GrantBean grantBean = (GrantBean) o;
                    // The typed login name and the identity id from the response are stored
                    // separately, and the identity id becomes the account used by later
                    // verifications.
                    InfoUtils.setUserLoginAccount(userName);

                    InfoUtils.setIsVerify(false);
                    InfoUtils.setUserAccount(grantBean.getUserInfo().getIdentityId());//获取当前登录的用户名(身份证号)
                    InfoUtils.setUserEncryptPassword(finalPwd);
                    //保存grantBean
                    InfoUtils.setGrantBean(grantBean);
                    //清除用户之前的其他权限信息
                    InfoUtils.setUserAccessOtherToken("");
                    InfoUtils.setUserAccessQRCode("");
                    InfoUtils.setUserAccessCard("");
                    // Called only after all stored values are updated, so the screen sees the new
                    // state when it returns.
                    mBaseView.onVerifySuccess();
                }

                @Override
                public void onError(String errorMsg) {
                    L.e("VerifyError");
                    mBaseView.onVerifyError(errorMsg);
                }

                @Override
                public void onUserLogout() {
                    InfoUtils.clearUserInfo();
                    OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
                }
            });

        }
    }

    public void getChangeId(String preUserAccount) {
        mBaseView.getChangeId(StringUtil.setPartPwd(preUserAccount));
    }
}
