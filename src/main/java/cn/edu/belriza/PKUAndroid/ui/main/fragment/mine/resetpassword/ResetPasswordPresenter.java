/*
 * Drives the reset-password screen. sendCode asks the server for a grant token; on success it
 * stores the token and starts a one-second countdown that is pushed to the view. verifyCode checks
 * the OTP on the server and calls resetPassword with the new password only when that check
 * succeeds. The deprecated submitNewPassword validates the input locally and posts code and
 * password together. Every network result is observed on the main thread and reported through
 * mBaseView with showLoading, hideLoading, showMessageDialog and resetSuccess. The data and time
 * streams built in the constructor are reused by each changeTime call.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.resetpassword;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordPresenter extends BasePresenter<ResetPasswordView, BaseBean> {
    /**
     * Emits one tick per second, starting one second after subscription; interval is cold, so each
     * countdown subscription gets its own timer.
     */
    Observable<Long> time;
    /**
     * Replays the times list in order, one value per zipped tick.
     */
    Observable<Integer> data;
    List<Integer> times;
    public ResetPasswordPresenter(ResetPasswordView view) {
        super(view);
        if (times == null) times = new ArrayList<>();
        else times.clear();
        // The loop stops when i reaches -2, so the list holds 60 down to -1 inclusive, which is 62
        // values.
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

    public void getUserInfoBean() {
        mBaseView.getUserInfoBean(InfoUtils.getUserInfoBean());
    }

    public void getChangeId(String userid) {
        // The user id goes through StringUtil.setPartPwd before the view receives it.
        mBaseView.getChangeId(StringUtil.setPartPwd(userid));
    }

    public void sendCode() {
        L.e("-----ResetPassword sendCode----");
        // The value fetched with argument 1 is the request parameter; ResetPasswordPresenter1
        // passes 2 here.
        String param = InfoUtils.getUserInfo(1);
        addDisposable(mApiServer.getGrantTokenApi(param), new BaseObserver(null, mBaseView) {
            @Override
            public void onSuccess(Object t) {
                GrantBean grantBean = (GrantBean) t;
                // An empty grant token counts as failure even on a successful response: the
                // server's error message is shown and no countdown starts.
                if (!TextUtils.isEmpty(grantBean.getGrantToken())) {
                    // The grant bean is stored in InfoUtils before the countdown and its message
                    // are started.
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
                // A logged-out session clears the stored user info and opens the login screen by
                // its class name.
                InfoUtils.clearUserInfo();
                OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
            }
        });
    }

    private void changeTime(String msg) {
        if (mBaseView != null) mBaseView.showMessageDialog(msg);
        // zip pairs each countdown value with one tick and keeps only the value. The view gets 60
        // after one second, 59 after two, and -1 after 62 seconds, and then the stream completes
        // because data is exhausted.
        Observable.zip(data, time, (integer, aLong) -> integer)
                .takeWhile(s -> mBaseView != null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (mBaseView!= null) mBaseView.getCodeTime(s);
                });
    }

    /**
     * The checks run in order: empty new password, empty confirmation, mismatch, empty code. The
     * first that fails shows its message and returns without a request.
     */
    @Deprecated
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
        // The code is checked locally before any request; if that check fails, only a wrong-code
        // message is shown.
        if (CodeVerificationUtils.verifyCode(code)) {
            // Code and password go as one space-separated string; for example, code 123456 and
            // password abc become "123456 abc".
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
                                // The response is parsed from its toString form. A missing success
                                // field reads as false, and a missing error_msg reads as an empty
                                // string.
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
                                // Loading is hidden whether parsing succeeded, failed on the
                                // server side, or threw.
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

    /**
     * Two-step reset: the new password is sent only after the server reports the OTP as valid. A
     * failed check shows the server's error message.
     */
    public void verifyCode(String code, String newpsw) {
        mApiServer.otpVerifyOtpCode(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (mBaseView != null) mBaseView.showLoading();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Loading is hidden before resetPassword runs, because that method shows
                        // its own loading when it subscribes.
                        if (mBaseView != null) mBaseView.hideLoading();
                        if (baseBean.isSuccess()) {
                            resetPassword(newpsw);
                        } else if (mBaseView != null) {
                            mBaseView.showMessageDialog(baseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed verification request hides loading and shows the error message.
                        if (mBaseView != null) {
                            mBaseView.hideLoading();
                            mBaseView.showMessageDialog(throwable.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mBaseView != null) mBaseView.hideLoading();
                    }
                });

    }

    /**
     * Sends only the new password, under the key password. Success is read from the raw response's
     * success field, as in submitNewPassword.
     */
    public void resetPassword(String newpsw) {
        Map<String, Object> params = new HashMap<>();
        params.put("password", newpsw);
        mApiServer.resetPasswordV1(params)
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
                            mBaseView.hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Loading is hidden first so the error dialog is not left under a spinner.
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
    }
}
