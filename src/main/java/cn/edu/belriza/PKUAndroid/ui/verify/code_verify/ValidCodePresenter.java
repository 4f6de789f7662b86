/*
 * Drives a verification-code screen: it requests a code by SMS, counts down before a resend,
 * checks the entered code, and runs mailbox block, unlock and student email alias requests. Each
 * request runs on an io thread and delivers on the main thread. Each one shows loading on
 * subscribe, hides it on a result, then forwards the result to a matching IValidCodeView callback.
 * The countdown state lives in fields built in the constructor and reused by changeTime.
 * changeTime runs only after sendCode gets a non-empty grant token.
 */
package cn.edu.belriza.PKUAndroid.ui.verify.code_verify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.check_mail_block.CheckMailBlockBean;
import cn.edu.belriza.PKUAndroid.bean.check_mail_block.QueryEmailActionCodesBean;
import cn.edu.belriza.PKUAndroid.bean.check_mail_block.QueryStuEmailAliasBean;
import cn.edu.belriza.PKUAndroid.bean.token.GrantBean;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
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

public class ValidCodePresenter extends BasePresenter<IValidCodeView, BaseBean> {
    /**
     * Holds the countdown values 60, 59, ... 0, -1 (62 entries), filled once in the constructor.
     */
    List<Integer> times;
    /**
     * This is a cold source over times, so each new subscription starts again from 60.
     */
    Observable<Integer> data;
    /**
     * Ticks once per second, with the first tick one second after subscribing; it only sets the
     * pace of data when zipped in changeTime.
     */
    Observable<Long> time;
    /**
     * Keeps the running countdown so that a new one can cancel the old one and the tick handler
     * can stop itself.
     */
    private Disposable countDownDisposable;

    public ValidCodePresenter(IValidCodeView view) {
        super(view);
        if (times == null) {
            times = new ArrayList<>();
        } else {
            times.clear();
        }
        // The loop runs while i > -2, so the last value added is -1, which reaches the view one
        // second after 0.
        for (int i = 60; i > -2; i--) {
            times.add(i);
        }
        if (data == null) {
            data = Observable.fromIterable(times);
        }
        if (time == null) {
            time = Observable.interval(1, TimeUnit.SECONDS);
        }
    }

    /**
     * Requests a grant token for the stored OTP token id. A non-empty token counts as a sent code
     * and starts the countdown. Otherwise the view gets the server's error message and -1.
     */
    public void sendCode(Activity activity) {
        mBaseView.showLoading();
        // Uses index 1 of the stored user info as the OTP token id.
        String otpTokenId = InfoUtils.getUserInfo(1);
        Log.i("短信验证", "sendCode: 发送了获取验证码请求");
        addDisposable(mApiServer.getGrantTokenApi(otpTokenId), new BaseObserver(null, mBaseView) {
            @Override
            public void onError(String errorMsg) {
                // On transport or server errors the view gets the text and the countdown is not
                // started.
                ValidCodePresenter.this.mBaseView.showError(errorMsg);
                Log.i("短信验证", "sendCode: 请求验证码失败，错误原因为：" + errorMsg);
            }

            @Override
            public void onComplete() {
                ValidCodePresenter.this.mBaseView.hideLoading();
                L.e("OTP Send Code to Phone --onComplete-- \n");
                Log.i("短信验证", "sendCode: 请求验证码完成");
            }

            @Override
            public void onSuccess(Object data) {
                Log.i("短信验证", "sendCode: 请求验证码成功，返回数据为：" + data.toString());
                // The branch is decided by whether the grant token is present, not by a success
                // flag.
                GrantBean bean = (GrantBean) data;
                if (!TextUtils.isEmpty(bean.getGrantToken())) {
                    // Saves the bean through InfoUtils before the countdown starts.
                    InfoUtils.setGrantBean(bean);
                    ValidCodePresenter.this.mBaseView.showMessageDialog("发送验证码,请注意查收!");
                    ValidCodePresenter.this.changeTime();
                } else {
                    ValidCodePresenter.this.mBaseView.showMessageDialog(bean.getErrorMsg());
                    // -1 is the same value the countdown ends on, so the view treats this like a
                    // countdown that has run out.
                    ValidCodePresenter.this.mBaseView.getCodeTime(-1);
                    ValidCodePresenter.this.mBaseView.onError(bean);
                }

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

    /**
     * Runs a 62-step countdown. zip pairs the n-th value of data with the n-th interval tick and
     * keeps the value, so 60 arrives after 1 s, 0 after 61 s and -1 after 62 s. zip completes once
     * data runs out, which also disposes the interval.
     */
    @SuppressLint("CheckResult")
    private void changeTime() {
        // Cancels any countdown still running, so a second successful send restarts at 60 instead
        // of running two interleaved timers.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        // Ticks are observed on the main thread because each one updates the view.
        countDownDisposable = Observable.zip(data, time,
                        (integer, aLong) -> integer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    // Once the view has been cleared, the countdown is stopped.
                    if (mBaseView != null) {
                        mBaseView.getCodeTime(time);
                    } else {
                        // This can dispose from inside the handler because countDownDisposable is
                        // assigned when subscribe returns, a second before the first tick.
                        countDownDisposable.dispose();
                    }
                });
    }

    /**
     * Checks the entered code first locally and then with the server. The view gets either a
     * message dialog or verifyCodeSuccess.
     */
    public void verifyCode(String code) {
        if (TextUtils.isEmpty(code)) {
            mBaseView.showMessageDialog("验证码不能为空!");
            return;
        }
        // Only a code that passes CodeVerificationUtils.verifyCode goes to the server; any other
        // code gets a prompt to enter a correct one.
        if (CodeVerificationUtils.verifyCode(code)) {
            mApiServer.otpVerifyOtpCode(code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (mBaseView != null) mBaseView.showLoading();
                        }

                        @Override
                        public void onNext(BaseBean baseBean) {
                            // The callbacks check mBaseView because the view can be cleared before
                            // the response arrives.
                            if (mBaseView != null) mBaseView.hideLoading();
                            // A reply can arrive normally yet have isSuccess false; then its error
                            // message is shown instead of the success callback.
                            if (baseBean.isSuccess()) {
                                mBaseView.verifyCodeSuccess();
                            } else {
                                if (mBaseView != null)
                                    mBaseView.showMessageDialog(baseBean.getErrorMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mBaseView != null) mBaseView.hideLoading();
                            // Network or parsing failures show the throwable's message.
                            if (mBaseView != null) mBaseView.showError(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            mBaseView.showMessageDialog("请输入正确的验证码!");
        }
    }

    /**
     * Asks whether the mailbox is blocked, using the face endpoint when face is true and the code
     * endpoint otherwise. The view gets a flag together with the whole bean.
     */
    @SuppressLint("CheckResult")
    public void checkMailBlockInfo(boolean face) {
        (face ? mApiServer.checkMailBlockInfoFace() : mApiServer.checkMailBlockInfoCode()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CheckMailBlockBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (mBaseView != null) mBaseView.showLoading();
                    }

                    @Override
                    public void onNext(CheckMailBlockBean bean) {
                        if (mBaseView != null) mBaseView.hideLoading();
                        if (mBaseView != null) {
                            // The flag is true only when the mailbox is both blocked and
                            // unblockable. For example, blockCode 0 gives false, and blockCode 2
                            // with canUnblock false also gives false.
                            mBaseView.checkMailBlockInfoResult(bean.getBlockCode() != 0 && bean.isCanUnblock(), bean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mBaseView != null) mBaseView.hideLoading();
                        if (mBaseView != null) mBaseView.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Asks the server to unblock the mailbox by the face or code route. The success flag and error
     * message go to checkMailBlockInfoUnlockResult.
     */
    @SuppressLint("CheckResult")
    public void checkMailBlockInfoUnlock(boolean face) {
        (face ? mApiServer.checkMailBlockInfoFaceUnlock() : mApiServer.checkMailBlockInfoCodeUnlock()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (mBaseView != null) mBaseView.showLoading();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (mBaseView != null) mBaseView.hideLoading();
                        if (mBaseView != null) {
                            mBaseView.checkMailBlockInfoUnlockResult(bean.isSuccess(), bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mBaseView != null) mBaseView.hideLoading();
                        if (mBaseView != null) mBaseView.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Unblocks with a password, sent in a map under the key "password" to the V2 face endpoint. It
     * reports through the same callback as checkMailBlockInfoUnlock, so the view handles both the
     * same way.
     */
    @SuppressLint("CheckResult")
    public void doMailBlockInfoUnlock(String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("password", password);
        mApiServer.checkMailBlockInfoFaceUnlockV2(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (mBaseView != null) mBaseView.showLoading();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if (mBaseView != null) mBaseView.hideLoading();
                        if (mBaseView != null) {
                            mBaseView.checkMailBlockInfoUnlockResult(bean.isSuccess(), bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mBaseView != null) mBaseView.hideLoading();
                        if (mBaseView != null) mBaseView.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    /**
     * Both overrides return empty arrays, so this presenter gives BasePresenter no observables of
     * its own.
     */
    @Override
    public Observable[] setCustomObservable(String token) {
        return new Observable[0];
    }

    @Override
    public Observable[] setLocalObservable() {
        return new Observable[0];
    }
    /**
     * Fetches the email action codes and passes the bean on unchanged.
     */
    public void queryEmailActionCodes() {
        mApiServer.queryEmailActionCodes().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryEmailActionCodesBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if(mBaseView != null) mBaseView.showLoading();
                    }

                    @Override
                    public void onNext(QueryEmailActionCodesBean bean) {
                        if(mBaseView != null) mBaseView.hideLoading();
                        if(mBaseView != null) mBaseView.getQueryEmailActionCodesResult(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the loading indicator is hidden; the view gets neither
                        // an error message nor a result callback.
                        if(mBaseView != null) mBaseView.hideLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the student email alias in the same way, with the same error handling as
     * queryEmailActionCodes.
     */
    public void queryStuEmailAlias() {
        mApiServer.queryStuEmailAlias().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QueryStuEmailAliasBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if(mBaseView != null) mBaseView.showLoading();
                    }

                    @Override
                    public void onNext(QueryStuEmailAliasBean bean) {
                        if(mBaseView != null) mBaseView.hideLoading();
                        if(mBaseView != null) mBaseView.getQueryStuEmailAliasResult(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(mBaseView != null) mBaseView.hideLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests an extension of the student email and passes the raw BaseBean to the view, which
     * has to check isSuccess itself.
     */
    @SuppressLint("CheckResult")
    public void extendStuEmail() {
        mApiServer.extendStuEmail().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if(mBaseView != null) mBaseView.showLoading();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if(mBaseView != null) mBaseView.hideLoading();
                        if(mBaseView != null) mBaseView.extendStuEmailResult(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As with the queries, a failure only hides loading.
                        if(mBaseView != null) mBaseView.hideLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the old and new alias under the keys oldAlias and newAlias. The reply goes unchanged
     * to modifyStuEmailAliasResult.
     */
    @SuppressLint("CheckResult")
    public void modifyStuEmailAlias(String oldAlias, String newAlias) {
        Map<String, Object> map = new HashMap<>();
        map.put("oldAlias", oldAlias);
        map.put("newAlias", newAlias);
        mApiServer.modifyStuEmailAlias(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if(mBaseView != null) mBaseView.showLoading();
                    }

                    @Override
                    public void onNext(BaseBean bean) {
                        if(mBaseView != null) mBaseView.hideLoading();
                        if(mBaseView != null) mBaseView.modifyStuEmailAliasResult(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure leaves the view without a result callback, so the view cannot
                        // tell a failed rename from one still pending.
                        if(mBaseView != null) mBaseView.hideLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
