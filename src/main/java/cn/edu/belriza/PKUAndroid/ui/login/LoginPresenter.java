/*
 * Loads the saved login account into the view and performs login: it checks for blank input,
 * encrypts the password, builds a request body and calls the grant-token API off the main thread.
 * On success it saves the grant and credentials through InfoUtils before notifying the view, and
 * any failure reaches the view through showError.
 */
package cn.edu.belriza.PKUAndroid.ui.login;

import android.text.TextUtils;
import android.util.Log;

import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.bean.token.GrantBean;
import cn.edu.belriza.PKUAndroid.utils.EncryptUtils;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;

public class LoginPresenter extends BasePresenter<LoginView, GrantBean> {
    public LoginPresenter(LoginView mBaseView) {
        super(mBaseView);
    }

    @Override
    public Observable[] setLocalObservable() {
        return new Observable[0];
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        return new Observable[0];
    }

    public void getLoginAccount() {
        mBaseView.setUserLoginAccount(InfoUtils.getUserLoginAccount());
    }

    public void login(final String account, String passwd) throws UnsupportedEncodingException {
        Log.e("test account password----:", account);
        // A blank account or password stops here with an error and sends no request; both callers
        // trim first, so whitespace-only input counts as blank.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(passwd)) {
            mBaseView.showError("用户名或密码不能为空！");
            return;
        }
        // If encryption fails, the login is not sent
        try {
            passwd = EncryptUtils.encrypt(passwd);
        } catch (Exception e1) {
            e1.printStackTrace();
            mBaseView.showError("登录失败，请重试");
            return;
        }
        // Final copy so the observer below can store the encrypted value rather than the plain
        // password.
        final String encryptPwd = passwd;
        // Request body is built by InfoUtils from the account and the encrypted password.
        String userInfoBody = InfoUtils.getUserInfo(account, encryptPwd, 3);
        // The call runs on the io scheduler and its result is delivered on the main thread, so the
        // view callbacks below may touch the UI.
        mApiServer.getGrantTokenApi(userInfoBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GrantBean>() {
                    @Override
                    public void onSuccess(Object o) {
                        GrantBean grant = (GrantBean) o;
                        // Saves the identity id, the grant, the typed account and the encrypted
                        // password, and clears the verify flag; all of these writes finish before
                        // onLoginSuccess opens the main screen.
                        InfoUtils.setUserAccount(grant.getUserInfo().getIdentityId());
                        InfoUtils.setGrantBean(grant);
                        InfoUtils.setUserLoginAccount(account);
                        InfoUtils.setUserEncryptPassword(encryptPwd);
                        InfoUtils.setIsVerify(false);
                        mBaseView.onLoginSuccess();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        mBaseView.showError(errorMsg);
                    }

                    @Override
                    public void onUserLogout() {

                    }
                });
    }

}
