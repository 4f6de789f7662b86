/*
 * Loads the portal home's service portlets and schedule, and gates module access behind an OTP
 * binding check, reporting results through InformationServiceView. getData fetches only on the
 * first call after a cold launch, as tracked by AppStatusUtils; later calls replay what
 * DataManager cached. The fetch is one chain: token, center request, token again, schedule
 * request. Each response is stored in DataManager before the view is told, and the cold-launch
 * flag is cleared only once the schedule is accepted. checkOtp and getOtpKeyInfo both ask
 * OtpCheckManager for the binding state and turn its string result into view calls.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.center;

import android.text.TextUtils;
import android.util.Log;

import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.base.http.exception.GetDataException;
import cn.edu.belriza.PKUAndroid.bean.DataManager;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.ui.manager.OtpCheckManager;
import cn.edu.belriza.PKUAndroid.utils.AppStatusUtils;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.TestAccountFakeData;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class InformationServicePresenter extends BasePresenter<InformationServiceView, InformationServiceBean> {


    public InformationServicePresenter(InformationServiceView baseView) {
        super(baseView);
    }

    /**
     * Shows the loading state first. Both branches below end by hiding it, either at once or from
     * the observer callbacks.
     */
    public void getData(InformationServiceFragment fragment) {
        mBaseView.showLoading();

        //冷启动时请求数据并刷新，其余情况展示旧数据
        L.e("request AppCoolLaunchForMyPortlets: " + AppStatusUtils.getAppCoolLaunchForMyPortlets());
        // A false flag means the data was already fetched in this run, so no network call happens
        // and the cached beans are shown.
        if (!AppStatusUtils.getAppCoolLaunchForMyPortlets()) {
            if (mBaseView != null) {
                mBaseView.hideLoading();
                mBaseView.getLocalData(DataManager.getHomeCenterBean(), DataManager.getHomeScheduleBean());
            }
        } else {
            // Each request fetches a fresh access token first. concatMap keeps the steps in order,
            // so the schedule is requested only after the center response passes its check.
            // Network steps run on the io scheduler, and the steps that touch the view switch to
            // the main thread.
            addDisposable(getAccessTokenResult()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .concatMap(accessBean -> mApiServer.getCenter(accessBean.getAccessToken()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .concatMap(centerBean -> {
                        // An error message ends the chain with GetDataException, whose message
                        // reaches onError below. Otherwise the bean is cached and pushed to the
                        // view, and an empty string is emitted only to drive the next step.
                        if (TextUtils.isEmpty(centerBean.getErrorMsg())) {//无错误信息
                            // 如果是测试账户，是本地假数据，则特殊处理(模拟成功)
                            if (InfoUtils.getUserLoginAccount().equals("01999091")) {
                                DataManager.setHomeCenterBean(TestAccountFakeData.fakeMyPortlets);
                                if (mBaseView != null) {
                                    mBaseView.notifyCenterData(TestAccountFakeData.fakeMyPortlets);
                                }
                            } else {//非测试用户
                                DataManager.setHomeCenterBean(centerBean);
                                if (mBaseView != null) {
                                    mBaseView.notifyCenterData(centerBean);
                                }
                            }
                        } else {//有错误
                            return Observable.error(new GetDataException(centerBean.getErrorMsg()));
                        }
                        return Observable.just("");
                    })
                    .observeOn(Schedulers.io())
                    .concatMap(centerViewDataBean -> getAccessTokenResult())
                    .observeOn(Schedulers.io())
                    .concatMap(accessBean -> mApiServer.getSchedule(accessBean.getAccessToken()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .concatMap(homeScheduleBean -> {
                        // The schedule is accepted when it succeeded or when it carries an
                        // event-report error message. Only then is it cached and shown, loading
                        // hidden and the cold-launch flag cleared, so a rejected schedule leaves
                        // the flag set and the next getData call fetches again.
                        if (homeScheduleBean.isSuccess()//该数据没有错误信息
                                || !TextUtils.isEmpty(homeScheduleBean.getEventReportErrMsg())) {//该数据有错误信息

                            DataManager.setHomeScheduleBean(homeScheduleBean);

                            if (mBaseView != null) {
                                mBaseView.notifyScheduleData(homeScheduleBean);
                            }
                            mBaseView.hideLoading();
                            L.e("AppCoolLaunchForMyPortlets: " + AppStatusUtils.getAppCoolLaunchForMyPortlets());
                            AppStatusUtils.setAppCoolLaunchForMyPortlets(false);
                        }

                        // A BaseBean is emitted whether or not the schedule was accepted, so the
                        // chain finishes without error in both cases.
                        return Observable.just(new BaseBean());
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    , new BaseObserver(fragment, mBaseView) {
                        @Override
                        protected void onStart() {
                            super.onStart();
                            Log.i("TAG", "onStart: Loading");

                            // Before any response arrives, the view is filled from whatever
                            // DataManager already holds, so the screen shows the previous data
                            // instead of staying empty during the fetch.
                            if (mBaseView != null) {
                                mBaseView.notifyCenterData(DataManager.getHomeCenterBean());
                                mBaseView.notifyScheduleData(DataManager.getHomeScheduleBean());
                            }
                        }

                        @Override
                        public void onSuccess(Object result) {
                            if (mBaseView != null) {
                                mBaseView.hideLoading();
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            L.e("onError");
                            if (mBaseView != null) {
                                mBaseView.hideLoading();
                                // An empty message only hides loading, with no error shown.
                                if (!TextUtils.isEmpty(msg)) {
                                    mBaseView.showError(msg);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Shows cached data without touching the cold-launch flag or the network.
     */
    public void getLocalData() {
        mBaseView.getLocalData(DataManager.getHomeCenterBean(), DataManager.getHomeScheduleBean());
    }

    /**
     * 校验otp事件的入口方法
     */
    public void checkOtp(final InformationServiceItemBean bean, boolean... isKeyModule) {
        // A non-null bean opens its module directly with no OTP check. Only a null bean, used for
        // the scan and key entry points, goes through OtpCheckManager.
        if (bean == null) {
            OtpCheckManager.getOtpCheckManager().checkOtp(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String value) {
                    // Handles three result strings. "bind" lets the action proceed; "unBind" and
                    // "bindUnSame" are passed to onNoOtp so the view can show the binding or
                    // recovery dialog. Any other value is ignored.
                    switch (value) {
                        case "bind":// 已绑定otp且与laguna一致，可以进行后续操作
                            if (mBaseView != null) {
                                if (bean == null) {
                                    // The varargs flag is optional: only a first element of true
                                    // routes to the key display instead of the scan page.
                                    if (isKeyModule != null && isKeyModule.length > 0 && isKeyModule[0]) {
                                        getOtpKeyInfo();
                                        return;
                                    }
                                    //调用H5获取otp 跳转到扫码页
                                    mBaseView.openScan();
                                } else {
                                    mBaseView.openModule(bean);
                                }
                            }
                            break;
                        case "unBind":// otp未绑定，弹出绑定窗口
                            if (mBaseView != null) {
                                mBaseView.onNoOtp("unBind");
                            }
                            break;
                        case "bindUnSame":// otp绑定但是不一致，找回弹窗
                            if (mBaseView != null) {
                                mBaseView.onNoOtp("bindUnSame");
                            }
                            break;
                    }
                }

                // Errors hide loading and show the throwable's message; completion only hides
                // loading.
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
        } else {
            mBaseView.openModule(bean);
        }
    }

    /**
     * Runs the OTP check again and shows the key only on "bind". The "unBind" and "bindUnSame"
     * results are ignored here, so only loading is hidden on completion.
     */
    private void getOtpKeyInfo() {
        L.e("checkOtp");
        OtpCheckManager.getOtpCheckManager().checkOtp(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {
                switch (value) {
                    case "bind":// 已绑定otp且与laguna一致，可以进行后续操作
                        if (mBaseView != null) {
                            mBaseView.showKey();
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
     * Both hooks return empty arrays, so this presenter adds no local or token-based observables.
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
