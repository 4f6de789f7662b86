/*
 * Validates phone numbers and SMS codes for phone binding, calls the server through mApiServer,
 * and drives the resend countdown shown on the view. sendCode asks the server for a grant token
 * for this user and phone. When a token comes back, sendCode starts a 62-step countdown.
 * submitBindPhone then checks the code with the server, and registerPhonePostLogin makes the final
 * request once the view reports a successful face check. Each public method first rejects empty or
 * malformed input with a message dialog, and all server results reach BindPhoneView callbacks on
 * the Android main thread.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.bindphone;

import android.app.Activity;
import android.text.TextUtils;

import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.token.GrantBean;
import cn.edu.belriza.PKUAndroid.utils.CheckPhoneUtils;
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

/**
 * 绑定手机提供者类
 */
public class BindPhonePresenter extends BasePresenter<BindPhoneView,BaseBean> {

    /**
     * Countdown values, released one per second when zipped with time in changeTime; it is built
     * over times, so each new subscription walks the list again from 60.
     */
    Observable<Integer> data;
    /**
     * Ticks once per second, starting one second after subscription; it only paces data, and its
     * Long values are dropped by the zip.
     */
    Observable<Long> time;
    /**
     * Holds 62 values, 60 down to -1, filled in the constructor.
     */
    List<Integer> times;

    public BindPhonePresenter(BindPhoneView view) {

        super(view);

        if (times == null) {

            times = new ArrayList<>();

        } else {

            times.clear();

        }

        // 倒计时数值：60 到 -1，-1 表示恢复可点击
        for (int i = 60; i > -2; i--) {

            // The list starts 60, 59, 58 and ends 1, 0, -1, so the view receives 0 before the
            // final -1.
            times.add(i);

        }

        if (data == null) {


            // fromIterable reads times at each subscription rather than copying it here.
            data = Observable

                    .fromIterable(times);

        }


        if (time == null) {

            time = Observable.interval(1, TimeUnit.SECONDS);

        }

    }


    /**
     * Checks the number with CheckPhoneUtils, then requests a grant token; a non-empty token is
     * stored, the user is told the code was sent and the countdown starts. mContext is not read
     * here.
     */
    public void sendCode(Activity mContext, String phoneNum) {

        if (TextUtils.isEmpty(phoneNum)) {

            mBaseView.showMessageDialog("请输入手机号！");

            return;

        }

        if (!CheckPhoneUtils.isPhone(phoneNum)) {

            mBaseView.showMessageDialog("请输入正确的手机号！");

            return;

        }

        mBaseView.showLoading();

        // The request argument is the user info fetched with key 1, a single space, then the phone
        // number.
        String userInfo = InfoUtils.getUserInfo(1);

        StringBuffer sb = new StringBuffer();

        sb.append(userInfo);

        sb.append(" ");

        sb.append(phoneNum);


        L.e("绑定手机时，向该手机发送验证码的参数:",sb.toString());


        // The BaseObserver callbacks below decide the outcome; the request is subscribed through
        // addDisposable.
        addDisposable(mApiServer.getGrantTokenApi(sb.toString()), new BaseObserver(null, mBaseView) {

            @Override
            public void onError(String error) {

                // Only the message is shown here; hideLoading is called from onComplete.
                mBaseView.showError(error);

            }

            @Override
            public void onComplete() {

                mBaseView.hideLoading();

                L.e("getBindPhoneCode --onComplete-- \n");


            }

            @Override
            public void onSuccess(Object o) {

                // The cast assumes the grant-token endpoint yields a GrantBean.
                GrantBean bean = (GrantBean) o;

                // An empty token means the server refused; its error message is shown and
                // getCodeTime(-1) leaves the send button clickable.
                if (!TextUtils.isEmpty(bean.getGrantToken())) {

                    InfoUtils.setGrantBean(bean);

                    mBaseView.showMessageDialog("已向" + phoneNum + "发送验证码,请注意查收!");

                    changeTime();

                } else {

                    mBaseView.showMessageDialog(bean.getErrorMsg());
                    mBaseView.getCodeTime(-1);
                }
            }

            @Override
            public void onUserLogout() {

                // A logged-out session clears the stored user info before the login screen is
                // opened by its name.
                InfoUtils.clearUserInfo();

                OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
            }
        });

    }


    /**
     * Each countdown value waits for the next one-second tick: 60 arrives after 1 s, 0 after 61 s
     * and -1 after 62 s, then the stream ends because data is exhausted. Values are observed on
     * the main thread because getCodeTime updates views. Each call starts a new countdown from 60.
     */
    private void changeTime() {

        Observable

                .zip(data, time, (aLong, aLong2) -> aLong)

                .subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())

                .takeWhile(aLong -> mBaseView != null)

                .subscribe(aLong -> {

                    // takeWhile already ends the stream once the view is gone; this check covers
                    // the same case inside the callback.
                    if (mBaseView != null) {

                        mBaseView.getCodeTime(aLong);

                    }
                });
    }


    /**
     * 提交绑定手机网络请求
     *
     * @param phone 电话号码
     * @param code  验证码
     */
    public void submitBindPhone(String phone, String code) {

        //判断用户输入的电话号码是否有效
        if (TextUtils.isEmpty(phone)) {

            mBaseView.showMessageDialog("手机号不能为空!");

            return;

        }

        // This method and registerPhonePostLogin check the phone with CodeVerificationUtils, while
        // sendCode uses CheckPhoneUtils.
        if (!CodeVerificationUtils.isValidPhone(phone)) {

            mBaseView.showMessageDialog("请输入正确的手机号!");

            return;

        }

        //判断用户输入的验证码是否正确
        if (TextUtils.isEmpty(code)) {

            mBaseView.showMessageDialog("验证码不能为空!");

            return;

        }

        if (!CodeVerificationUtils.verifyCode(code)) {

            mBaseView.showMessageDialog("请输入正确的验证码!");

            return;

        }

        mBaseView.showLoading();

        // Only the code is sent; the phone is checked locally but is not part of this request.
        mApiServer.getBindPhone(code)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {

                        L.e("getBindPhone --onNext-- \n" + baseBean.toString());

                        // An empty error message counts as success; any non-empty message is shown
                        // instead, and bindSuccess is not called.
                        if (TextUtils.isEmpty(baseBean.getErrorMsg())) {
                            mBaseView.bindSuccess();
                        }else{
                            mBaseView.showMessageDialog(baseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        L.e("getBindPhone --onError-- \n" + e.toString());

                        // Both onError and onComplete hide the loading indicator because RxJava
                        // calls only one of them.
                        mBaseView.hideLoading();

                        mBaseView.showMessageDialog(e.getMessage());

                    }

                    @Override
                    public void onComplete() {

                        mBaseView.hideLoading();

                        L.e("getBindPhone --onComplete-- \n");

                    }
                });

    }

    /**
     * Runs the same local checks as submitBindPhone, then posts the code as the only "code" entry
     * of a parameter map; the activity calls it after face verification succeeds, and success
     * reaches registerPhonePostLoginSuccess.
     */
    public void registerPhonePostLogin(String phone, String code) {

        //判断用户输入的电话号码是否有效
        if (TextUtils.isEmpty(phone)) {

            mBaseView.showMessageDialog("手机号不能为空!");

            return;

        }

        if (!CodeVerificationUtils.isValidPhone(phone)) {

            mBaseView.showMessageDialog("请输入正确的手机号!");

            return;

        }

        //判断用户输入的验证码是否正确
        if (TextUtils.isEmpty(code)) {

            mBaseView.showMessageDialog("验证码不能为空!");

            return;

        }

        if (!CodeVerificationUtils.verifyCode(code)) {

            mBaseView.showMessageDialog("请输入正确的验证码!");

            return;

        }

        Map<String, Object> params = new HashMap<>();
        params.put("code", code);

        mApiServer.registerPhonePostLogin(params)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {

                        L.e("getBindPhone --onNext-- \n" + baseBean.toString());

                        // As in submitBindPhone, an empty error message means success.
                        if (TextUtils.isEmpty(baseBean.getErrorMsg())) {
                            mBaseView.registerPhonePostLoginSuccess();
                        }else{
                            mBaseView.showMessageDialog(baseBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        L.e("getBindPhone --onError-- \n" + e.toString());

                        mBaseView.hideLoading();

                        mBaseView.showMessageDialog(e.getMessage());

                    }

                    @Override
                    public void onComplete() {

                        mBaseView.hideLoading();

                        L.e("getBindPhone --onComplete-- \n");

                    }
                });

    }

    /**
     * Returns an empty array; this presenter supplies no local observables.
     */
    @Override
    public Observable[] setLocalObservable() {
        return new Observable[0];
    }

    /**
     * Also empty; the token argument is not read.
     */
    @Override
    public Observable[] setCustomObservable(String token) {
        return new Observable[0];
    }
}
