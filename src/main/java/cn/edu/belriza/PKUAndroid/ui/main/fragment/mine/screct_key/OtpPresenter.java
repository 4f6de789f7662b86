/*
 * Drives a screen that binds, unbinds or resyncs a one-time-password token for the user. checkOtp
 * asks OtpCheckManager for a bind-state string, keeps it in bindState and tells the view which
 * state applies. sendCode requests a grant token and, on success, starts a countdown that pushes
 * one value per second to the view. verifyCode checks an entered code locally and then on the
 * server, and then verifyCodeFaceResult uses the stored bindState to pick bind, unbind or sync.
 * Until checkOtp or a finished bind or unbind sets bindState, that dispatch does nothing. Each
 * chain does its network calls on the io scheduler and reports loading, errors and results to the
 * view on the main thread.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.screct_key;

import android.app.Activity;
import android.text.TextUtils;

import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.otp.GetOtpInfoBean;
import cn.edu.belriza.PKUAndroid.bean.otp.GetOtpKeyBean;
import cn.edu.belriza.PKUAndroid.bean.otp.OtpSecretKeyBean;
import cn.edu.belriza.PKUAndroid.bean.token.GrantBean;
import cn.edu.belriza.PKUAndroid.ui.manager.OtpCheckManager;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.code.CodeVerificationUtils;
import cn.edu.belriza.PKUAndroid.utils.otp.PasscodeGenerator;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OtpPresenter extends BasePresenter<OtpView, BaseBean> {

    /**
     * Source-only constants for the state strings that checkOtp receives and that
     * verifyCodeFaceResult and the completion handlers switch on; nothing is kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BindState {
        String UNBIND = "unBind";
        String BIND = "bind";
        String BIND_UN_SAME = "bindUnSame";
    }

    /**
     * Starts empty, so verifyCodeFaceResult matches no case until checkOtp stores a value or a
     * bind, sync or unbind completes.
     */
    String bindState = "";
    /**
     * Emits the countdown values from times; zipped with the time ticks in changeTime.
     */
    Observable<Integer> data;
    /**
     * Ticks 0, 1, 2 and so on, with the first tick one second after subscription; only its timing
     * is used.
     */
    Observable<Long> time;
    List<Integer> times;
    /**
     * Kept so that starting a new countdown can cancel one that is still running.
     */
    private Disposable countDownDisposable;

    public OtpPresenter(OtpView view) {
        super(view);
        if (times == null) {
            times = new ArrayList<>();
        } else {
            times.clear();
        }
        // Fills 60 down to -1, since the loop stops before -2: 62 values in all.
        for (int i = 60; i > -2; i--) {
            times.add(i);
        }
        if (data == null) {
            // Each subscription walks the list again, so every countdown restarts from 60.
            data = Observable.fromIterable(times);
        }
        if (time == null) {
            time = Observable.interval(1, TimeUnit.SECONDS);
        }
    }

    public void checkOtp() {
        L.e("checkOtp");
        // The loading view is shown on subscribe and hidden on error or completion; each emitted
        // state also drives the view's state callback.
        OtpCheckManager.getOtpCheckManager().checkOtp(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (mBaseView != null) {
                    mBaseView.showLoading();
                }
            }

            @Override
            public void onNext(String value) {
                // Stored before the dispatch so a later verifyCodeFaceResult sees it; a value
                // matching none of the three constants is still stored but calls no view method.
                bindState = value;
                switch (value) {
                    case BindState.UNBIND:
                        if (mBaseView != null) {
                            mBaseView.unBind();
                        }
                        break;
                    case BindState.BIND:
                        if (mBaseView != null) {
                            mBaseView.bind();
                        }
                        break;
                    case BindState.BIND_UN_SAME:
                        if (mBaseView != null) {
                            mBaseView.bindUnSame();
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mBaseView != null) {
                    mBaseView.hideLoading();
                    mBaseView.showError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                if (mBaseView != null) {
                    mBaseView.hideLoading();
                }
            }
        });
    }

    /**
     * Requests a grant token from the server with the value InfoUtils.getUserInfo(1) returns, and
     * starts the resend countdown only when the token comes back.
     */
    public void sendCode(Activity activity) {
        String userInfo = InfoUtils.getUserInfo(1);
        addDisposable(mApiServer.getGrantTokenApi(userInfo),
                new BaseObserver(null, mBaseView) {
                    @Override
                    public void onError(String error) {
                        mBaseView.showError(error);
                    }

                    @Override
                    public void onComplete() {
                        mBaseView.hideLoading();
                        L.e("OTP Send Code to Phone --onComplete-- \n");
                    }

                    @Override
                    public void onSuccess(Object o) {
                        GrantBean grantBean = (GrantBean) o;
                        // A non-empty grant token counts as success: it is stored, a notice is
                        // shown and the countdown starts.
                        if (!TextUtils.isEmpty(grantBean.getGrantToken())) {
                            InfoUtils.setGrantBean(grantBean);
                            mBaseView.showMessageDialog("发送验证码,请注意查收!");
                            changeTime();
                        } else {
                            mBaseView.showMessageDialog(grantBean.getErrorMsg());
                            // Sends -1, the same final value the countdown ends on, so the view
                            // treats a failed send like a finished countdown.
                            mBaseView.getCodeTime(-1);
                        }
                    }

                    @Override
                    public void onUserLogout() {
                        // On logout the saved user data is cleared before the login screen is
                        // opened by its class name.
                        InfoUtils.clearUserInfo();
                        OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
                    }
                });

    }

    /**
     * Any countdown still running is disposed first, so two countdowns never both push values to
     * the view.
     */
    private void changeTime() {
        // count down from 60 to -1, one value per second
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        // zip pairs the n-th list value with the n-th tick, so 60 arrives after one second, 59
        // after two, and -1 after 62 seconds, when the list runs out and the stream completes;
        // takeWhile ends it early once the view is detached.
        countDownDisposable = Observable.zip(data, time, ((integer, aLong) -> integer))
                .takeWhile(integer -> mBaseView != null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (mBaseView != null) {
                            mBaseView.getCodeTime(integer);
                        }
                    }
                });
    }

    /**
     * An empty code and a code rejected by CodeVerificationUtils are both refused with a dialog,
     * with no network call.
     */
    public void verifyCode(String verifyCode) {
        if (TextUtils.isEmpty(verifyCode)) {
            mBaseView.showMessageDialog("验证码不能为空!");
            return;
        }
        if (CodeVerificationUtils.verifyCode(verifyCode)) {
            mApiServer.otpVerifyOtpCode(verifyCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (mBaseView != null) {
                                mBaseView.showLoading();
                            }
                        }

                        @Override
                        public void onNext(BaseBean value) {
                            if (mBaseView != null) {
                                mBaseView.hideLoading();
                            }
                            // Only a server-accepted code moves on, always with faceResult false,
                            // so bind and unbind use their non-face endpoints.
                            if (value.isSuccess()) {
                                verifyCodeFaceResult(false);
                            } else {
                                if (mBaseView != null) {
                                    mBaseView.showMessageDialog(value.getErrorMsg());
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network error hides the loading view and shows its message.
                            if (mBaseView != null) {
                                mBaseView.hideLoading();
                                mBaseView.showMessageDialog(e.getMessage());
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (mBaseView != null) {
                                mBaseView.hideLoading();
                            }
                        }
                    });
        } else {
            mBaseView.showMessageDialog("请输入正确的验证码!");
        }
    }

    /**
     * faceResult picks the face or non-face endpoint for bind and unbind; the sync path ignores
     * it, and an empty or unknown bindState does nothing.
     */
    public void verifyCodeFaceResult(boolean faceResult) {
        switch (bindState) {
            case BindState.UNBIND:
                bindOtp(faceResult);
                break;
            case BindState.BIND:
                unBindOtp(faceResult);
                break;
            case BindState.BIND_UN_SAME:
                syncOtp();
                break;
        }
    }

    /**
     * Chains five steps, each starting only after the last succeeds: fetch a secret key, derive a
     * passcode from it, bind with that passcode, fetch the token info, then store it locally; any
     * failed step becomes an error shown through bindError.
     */
    private void bindOtp(boolean faceResult) {
        mApiServer.getOtpKeyApi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<GetOtpKeyBean, ObservableSource<GetOtpKeyBean>>) getOtpKeyBean -> {
                    // The key is saved locally before the server has confirmed the binding,
                    // because the last step reads it back through getUserOtpSecretKey.
                    if (!TextUtils.isEmpty(getOtpKeyBean.getSecKey())) {
                        InfoUtils.setUserOtpSecretKey(getOtpKeyBean.getSecKey());
                        return Observable.just(getOtpKeyBean);
                    } else {
                        return Observable.error(new Exception(getOtpKeyBean.getErrorMsg()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<GetOtpKeyBean, ObservableSource<String>>) getOtpKeyBean -> {
                    // Sending a passcode derived from the fetched key shows the server that this
                    // device holds that key; an empty result stops the chain with an error.
                    String genOtpNum = PasscodeGenerator.generateOtpNum(getOtpKeyBean.getSecKey());
                    if (TextUtils.isEmpty(genOtpNum)) {
                        return Observable.error(new Exception("无法生成动态码"));
                    } else {
                        return Observable.just(genOtpNum);
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap((Function<String, ObservableSource<BaseBean>>) otpNum -> {
                    // The face variant is used only when the caller passed true; verifyCode always
                    // passes false.
                    if (faceResult) {
                        return mApiServer.otpBindOtpFace(otpNum);
                    } else {
                        return mApiServer.otpBindOtp(otpNum);
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap((Function<BaseBean, ObservableSource<GetOtpInfoBean>>) baseBean -> {
                    if (baseBean.isSuccess()) {
                        return mApiServer.otpGetInfo();
                    } else {
                        return Observable.error(new Exception(baseBean.getErrorMsg()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<GetOtpInfoBean, ObservableSource<Boolean>>) getOtpInfoBean -> {
                    // An OTPTime of zero is treated as failure; otherwise the info, the time, and
                    // a bean pairing the saved key with that time are all stored.
                    if (getOtpInfoBean.getOTPTime() != 0) {
                        InfoUtils.setUserOtpInfoBean(getOtpInfoBean);
                        InfoUtils.setUserOtpSecretKeyTime(getOtpInfoBean.getOTPTime());
                        InfoUtils.setUserOtpSecretKeyBean(new OtpSecretKeyBean(InfoUtils.getUserOtpSecretKey(), getOtpInfoBean.getOTPTime()));
                        return Observable.just(true);
                    } else {
                        return Observable.error(new Exception(getOtpInfoBean.getErrorMsg()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (mBaseView != null) {
                            mBaseView.showLoading();
                        }
                    }

                    @Override
                    public void onNext(Boolean value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mBaseView != null) {
                            mBaseView.hideLoading();
                            mBaseView.bindError(e.getMessage());
                        }

                    }

                    @Override
                    public void onComplete() {
                        // Only an UNBIND state is moved to BIND and reported as bound; with any
                        // other state completion changes nothing.
                        switch (bindState) {
                            case BindState.UNBIND:
                                bindState = BindState.BIND;
                                if (mBaseView != null) {
                                    mBaseView.bindSuccess("绑定手机令牌成功!");
                                    mBaseView.hideLoading();
                                    mBaseView.bind();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Replaces the local token data with the key and time the server holds, for the state where
     * the local token does not match the server's.
     */
    private void syncOtp() {
        mApiServer.getSyncOptKeyApi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<OtpSecretKeyBean, ObservableSource<String>>) otpSecretKeyBean -> {
                    // Both a non-empty key and a non-zero OTPTime are needed; the stored info bean
                    // is built from that time with true as its first argument.
                    if (!TextUtils.isEmpty(otpSecretKeyBean.getSecKey()) && otpSecretKeyBean.getOTPTime() != 0) {
                        InfoUtils.setUserOtpInfoBean(new GetOtpInfoBean(true, otpSecretKeyBean.getOTPTime()));
                        InfoUtils.setUserOtpSecretKeyBean(otpSecretKeyBean);
                        // The empty string only signals success; onNext ignores it.
                        return Observable.just("");
                    } else {
                        return Observable.error(new Exception(otpSecretKeyBean.getErrorMsg()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (mBaseView != null) {
                            mBaseView.showLoading();
                        }
                    }

                    @Override
                    public void onNext(String value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mBaseView != null) {
                            mBaseView.hideLoading();
                            mBaseView.bindError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mBaseView != null) {
                            // The state becomes BIND only when a view is still attached at
                            // completion.
                            bindState = BindState.BIND;
                            mBaseView.hideLoading();
                            mBaseView.bindSuccess("更新手机令牌成功!");
                        }
                    }
                });
    }

    /**
     * Unbinds through the face or non-face endpoint, then fetches token info, whose value onNext
     * ignores; local token data is cleared only on completion.
     */
    private void unBindOtp(boolean faceResult) {
        Observable<BaseBean> observable;
        if (faceResult) {
            observable = mApiServer.otpUnbindOtpFace();
        } else {
            observable = mApiServer.otpUnbindOtp();
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<BaseBean, ObservableSource<Boolean>>) baseBean -> {
                    if (baseBean.isSuccess()) {
                        return Observable.just(true);
                    } else {
                        // A rejected unbind becomes an error here, so otpGetInfo is never called
                        // for it.
                        return Observable.error(new Exception(baseBean.getErrorMsg()));
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap((Function<Boolean, ObservableSource<GetOtpInfoBean>>) aBoolean -> mApiServer.otpGetInfo())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GetOtpInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (mBaseView != null) {
                            mBaseView.showLoading();
                        }
                    }

                    @Override
                    public void onNext(GetOtpInfoBean value) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mBaseView != null) {
                            mBaseView.bindError(e.getMessage());
                            mBaseView.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mBaseView != null) {
                            bindState = BindState.UNBIND;
                            // Both stored token beans are set to null, so no local key or time is
                            // left after an unbind.
                            InfoUtils.setUserOtpSecretKeyBean(null);
                            InfoUtils.setUserOtpInfoBean(null);
                            mBaseView.unBindSuccess();
                            mBaseView.hideLoading();
                        }
                    }
                });
    }

    /**
     * Neither local nor custom observables are supplied; both methods return empty arrays.
     */
    @Override
    public Observable[] setLocalObservable() {
        return new Observable[0];
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        return new Observable[0];
    }
}
