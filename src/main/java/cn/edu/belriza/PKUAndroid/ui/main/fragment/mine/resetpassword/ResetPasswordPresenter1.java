/*
 * Deprecated counterpart of ResetPasswordPresenter, bound to ResetPasswordView1. sendCode gets a
 * grant token and starts a countdown. submitNewPassword validates the input locally and posts code
 * and password as one string. logout clears local user data. Unlike the other presenter, it keeps
 * the countdown subscription in mCountDown, so a new send replaces the running countdown instead
 * of adding a second one.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.resetpassword;

import android.app.Activity;
import android.text.TextUtils;

import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.token.GrantBean;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.StringUtil;
import cn.edu.belriza.PKUAndroid.utils.code.CodeVerificationUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ResetPasswordPresenter1 extends BasePresenter<ResetPasswordView1, BaseBean> {
    Observable<Long> time;
    Observable<Integer> data;
    List<Integer> times;
    /**
     * Handle of the running countdown; changeTime disposes it before starting the next one.
     */
    private Disposable mCountDown;
    public ResetPasswordPresenter1(ResetPasswordView1 view) {
        super(view);
        if (times == null) times = new ArrayList<>();
        else times.clear();
        // Produces 60 down to -1, which is 62 values, each shown for one second by the zipped
        // interval.
        for (int i = 60; i > -2; i--) times.add(i);
        if (data == null) data = Observable.fromIterable(times);
        if (time == null) time = Observable.interval(1, TimeUnit.SECONDS);
    }

    @Override
    public Observable[] setLocalObservable() {
        return new Observable[0];
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        return new Observable[0];
    }

    @Override
    public void logout() {
        // Local user info is cleared and logoutSuccess is reported on both success and error, so
        // the user is logged out locally whatever the server answers.
        addDisposable(mApiServer.logout().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), new BaseObserver() {
            @Override
            public void onSuccess(Object result) {
                InfoUtils.clearUserInfo();
                mBaseView.logoutSuccess();
            }

            @Override
            public void onError(String error) {
                InfoUtils.clearUserInfo();
                mBaseView.logoutSuccess();
            }
        });
    }

    public void getUserInfoBean() {
        mBaseView.getUserInfoBean(InfoUtils.getUserInfoBean());
    }

    public void getChangeId(String userid) {
        mBaseView.getChangeId(StringUtil.setPartPwd(userid));
    }

    public void sendCode(Activity activity) {
        L.e("-----ResetPassword sendCode----");
        // Argument 2 is used here, where ResetPasswordPresenter passes 1.
        String param = InfoUtils.getUserInfo(2);
        addDisposable(mApiServer.getGrantTokenApi(param), new BaseObserver(null, mBaseView) {
            @Override
            public void onSuccess(Object t) {
                GrantBean grantBean = (GrantBean) t;
                // An empty grant token is treated as failure: the error message is shown and no
                // countdown starts.
                if (!TextUtils.isEmpty(grantBean.getGrantToken())) {
                    InfoUtils.setGrantBean(grantBean);
                    changeTime("验证码已发送,请注意查收!");
                } else {
                    mBaseView.showMessageDialog(grantBean.getErrorMsg());
                }
            }

            @Override
            public void onError(String errorMsg) {
                mBaseView.showError(errorMsg);
            }

            @Override
            public void onUserLogout() {
                // A logged-out session clears stored user info and opens the login screen by its
                // class name.
                InfoUtils.clearUserInfo();
                OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
            }
        });
    }

    private void changeTime(String msg) {
        if (mBaseView != null) mBaseView.showMessageDialog(msg);
        // Disposing first means a resend restarts cleanly at 60. For example, resending at 45
        // shows 60, 59, … rather than two countdowns alternating on the view.
        if (mCountDown != null) mCountDown.dispose();
        // Each value is paired with one tick, giving 60 after one second down to -1 after 62
        // seconds. takeWhile stops the stream once the view is detached.
        mCountDown = Observable.zip(data, time, (integer, aLong) -> integer)
                .takeWhile(s -> mBaseView != null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (mBaseView!= null) mBaseView.getCodeTime(s);
                });
    }

    /**
     * The checks run in order: empty new password, empty confirmation, mismatch, empty code. The
     * first that fails shows a message and returns.
     */
    public void submitNewPassword(String code, String newpsw, String newpswAgain) {
        if (TextUtils.isEmpty(newpsw)) {
            mBaseView.showMessageDialog("密码不能为空!");
            return;
        } else if (TextUtils.isEmpty(newpswAgain)) {
            mBaseView.showMessageDialog("密码不能为空!");
            return;
        } else if (!newpsw.equals(newpswAgain)) {
            mBaseView.showMessageDialog("两次输入的密码不一致!");
            return;
        } else if (TextUtils.isEmpty(code)) {
            mBaseView.showMessageDialog("验证码不能为空!");
            return;
        }
        // The code is checked locally before any network call; if that check fails, a wrong-code
        // message is shown.
        if (CodeVerificationUtils.verifyCode(code)) {
            // Code and password are joined by one space; for example, 123456 and abc become
            // "123456 abc".
            String code_newpwd = code + " " + newpsw;
            mApiServer.resetPassword(code_newpwd)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            mBaseView.showLoading();
                        }

                        @Override
                        public void onNext(Object response) {
                            try {
                                // A missing success field reads as false, and a missing error_msg
                                // reads as an empty string.
                                JSONObject jsonObject = new JSONObject(response.toString());
                                boolean success = jsonObject.optBoolean("success");
                                String msg = jsonObject.optString("error_msg");
                                if (success) {
                                    mBaseView.resetSuccess();
                                } else {
                                    mBaseView.showMessageDialog(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mBaseView.showMessageDialog(e.toString());
                            } finally {
                                // Loading is hidden in every outcome of parsing.
                                mBaseView.hideLoading();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            mBaseView.hideLoading();
                            mBaseView.showMessageDialog(throwable.getMessage());
                            L.e("修改密码 --onError- \n" + throwable);
                        }

                        @Override
                        public void onComplete() {
                            mBaseView.hideLoading();
                            L.e("修改密码 --onComplete- \n");
                        }
                    });
        } else {
            mBaseView.showMessageDialog("请输入正确的验证码!");
        }
    }
}
