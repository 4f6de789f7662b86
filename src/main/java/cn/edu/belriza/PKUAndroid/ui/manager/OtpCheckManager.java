/*
 * Decides whether the user's one-time-password setup on the server matches the key stored on the
 * device, and reports the result as a string. checkOtp builds an RxJava chain. It exchanges the
 * stored token for a grant, or reuses the saved grant when there is no token, then fetches and
 * saves the server's OTP info. Finally it compares that info with the local secret key and emits
 * "bind", "bindUnSame" or "unBind". Results and errors reach the observer on the main thread.
 */
package cn.edu.belriza.PKUAndroid.ui.manager;

import android.text.TextUtils;

import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.http.ApiRetrofit;
import cn.edu.belriza.PKUAndroid.base.http.ApiServer;
import cn.edu.belriza.PKUAndroid.base.http.exception.TokenFetchErrorCodeException;
import cn.edu.belriza.PKUAndroid.base.http.exception.TokenInvalidException;
import cn.edu.belriza.PKUAndroid.bean.otp.GetOtpInfoBean;
import cn.edu.belriza.PKUAndroid.bean.otp.OtpSecretKeyBean;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OtpCheckManager {
    /**
     * volatile, together with the two null checks in getOtpCheckManager, lets other threads see a
     * fully built instance without taking the lock once it exists.
     */
    private volatile static OtpCheckManager instance;
    private final ApiServer mApiServer;
    private boolean isCheckServer = false;

    private OtpCheckManager() {
        mApiServer = ApiRetrofit.getInstance().getApiServer();
    }

    /**
     * The outer check skips locking on the usual path. The inner check, under the lock, stops two
     * threads that both saw null from each creating an instance.
     */
    public static OtpCheckManager getOtpCheckManager() {
        if (instance == null) {
            synchronized (OtpCheckManager.class) {
                if (instance == null) {
                    instance = new OtpCheckManager();
                }
            }
        }
        return instance;
    }

    public void checkOtp(Observer<String> observer) {
        // InfoUtils.getUserInfo(0) runs when this chain is built, on the calling thread. The
        // network calls below run only once the second chain subscribes to it.
        Observable<GetOtpInfoBean> observerServer =
                Observable
                .just(InfoUtils.getUserInfo(0))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .concatMap(pPkuToken -> {
                    // With no stored token, the saved grant flows on as if the server had returned
                    // it, so the error check below also applies to it.
                    if (TextUtils.isEmpty(pPkuToken)) {
                        // 本地无token，使用本地Grant
                        return Observable.just(InfoUtils.getGrantBean());
                    } else {
                        // checkToken
                        return mApiServer.getGrantTokenApi(pPkuToken);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(grantBean -> {
                    // An empty error message counts as success: the grant is saved and passed on
                    // to the OTP info request.
                    if (TextUtils.isEmpty(grantBean.getErrorMsg())) {
                        // 无错误信息
                        InfoUtils.setGrantBean(grantBean);
                        return Observable.just(grantBean);
                    } else {
                        // The five listed RespondCode values clear stored user info and fail with
                        // TokenFetchErrorCodeException. Any other error fails with
                        // TokenInvalidException, carrying the code. Either way the later steps are
                        // skipped and the observer's onError is called.
                        if (BaseObserver.RespondCode.CODE_1.equals(grantBean.getErrorCode())
                                || BaseObserver.RespondCode.CODE_2.equals(grantBean.getErrorCode())
                                || BaseObserver.RespondCode.CODE_4.equals(grantBean.getErrorCode())
                                || BaseObserver.RespondCode.CODE_100.equals(grantBean.getErrorCode())
                                || BaseObserver.RespondCode.CODE_101.equals(grantBean.getErrorCode())) {
                            InfoUtils.clearUserInfo();
                            return Observable.error(new TokenFetchErrorCodeException(grantBean.getErrorMsg()));
                        } else {
                            return Observable.error(new TokenInvalidException(grantBean.getErrorMsg(), grantBean.getErrorCode()));
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(pGrantBean -> mApiServer.otpGetInfo())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(pOtpGetInfoBean -> {
                    // The server's OTP info is saved before the comparison below, which reads the
                    // local secret key separately. isCheckServer records that a server fetch
                    // finished.
                    InfoUtils.setUserOtpInfoBean(pOtpGetInfoBean);
                    isCheckServer = true;
                    L.e("checkOtp -- server");
                    return Observable.just(pOtpGetInfoBean);
                });

        // The emitted isCheckServer value is not inspected; concatMap subscribes to the server
        // chain on every call.
        Observable
                .just(isCheckServer)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .concatMap(aBoolean -> observerServer)
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(pOtpGetInfoBean -> {
                    // Counts as bound only if the server says so and its OTPTime is nonzero. For
                    // example, server time 5 with a stored key whose time is 5 and whose secret is
                    // non-empty gives "bind". A stored time of 4, or an empty secret, gives
                    // "bindUnSame".
                    if (pOtpGetInfoBean.isOTPBound() && pOtpGetInfoBean.getOTPTime() != 0L) {
                        OtpSecretKeyBean userOtpSecretKeyBean = InfoUtils.getUserOtpSecretKeyBean();
                        if (userOtpSecretKeyBean.getOTPTime() == pOtpGetInfoBean.getOTPTime() && !TextUtils.isEmpty(userOtpSecretKeyBean.getSecKey())) {
                            L.e("checkOtp local bind");
                            return Observable.just("bind");
                        } else {
                            L.e("checkOtp local un same");
                            return Observable.just("bindUnSame");
                        }
                    } else {
                        L.e("checkOtp local - unbind");
                        // When the server reports no binding, both stored OTP info and the stored
                        // secret key are cleared, so a stale local key is not kept.
                        InfoUtils.setUserOtpInfoBean(null);
                        InfoUtils.setUserOtpSecretKeyBean(null);
                        return Observable.just("unBind");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
