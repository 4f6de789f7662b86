/*
 * Drives the "mine" screen. getUserInfo first pushes the stored profile and the lock and assistant
 * flags to the view, then starts an OTP binding check and a phone-number lookup. The lookup is one
 * chain: it refreshes the grant token, stores it or fails on an error code, and only then requests
 * the number. A "bind" result from the OTP check starts a countdown that shows the current
 * passcode each second and may restart at each window end; mDisposable is the state the two share
 * so that a second countdown is not started while one runs. clearCache clears app data and Glide
 * caches, then reports back after a one-second delay.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine;

import android.os.Handler;
import android.text.TextUtils;

import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.base.http.exception.TokenFetchErrorCodeException;
import cn.edu.belriza.PKUAndroid.base.http.exception.TokenInvalidException;
import cn.edu.belriza.PKUAndroid.bean.phone.PhoneNumBean;
import cn.edu.belriza.PKUAndroid.bean.token.GrantBean;
import cn.edu.belriza.PKUAndroid.common.manager.ActivityManager;
import cn.edu.belriza.PKUAndroid.ui.manager.OtpCheckManager;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.StringUtil;
import cn.edu.belriza.PKUAndroid.utils.otp.PasscodeGenerator;
import cn.edu.belriza.PKUAndroid.utils.otp.TimeUtils;

import com.bumptech.glide.Glide;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MinePresenter extends BasePresenter<MineView, BaseBean> {

    Observable<Long> time;
    Observable<Integer> data;
    List<Integer> times;
    String tempKeyCode = "";
    int tempTime = 0;
    boolean isSetChange = false;
    /**
     * Subscription of the running countdown. It is null until the first "bind" result and is
     * replaced on every restart in changeTime.
     */
    Disposable mDisposable;

    public MinePresenter(MineView mineView) {
        super(mineView);
    }

    /**
     * Returns an empty array, so this presenter supplies no observables to the token-based hook of
     * the base class; setLocalObservable does the same for the local hook.
     */
    @Override
    public Observable[] setCustomObservable(String token) {
        return new Observable[0];
    }

    @Override
    public Observable[] setLocalObservable() {
        return new Observable[0];
    }

    //退出登录
    private void clearUserInfo() {
        InfoUtils.clearUserInfo();
    }

    //获取用户信息
    public void getUserInfo() {
        // The view gets the stored values at once, before either of the two lookups below has a
        // result.
        mBaseView.getUserInfo(
                InfoUtils.getUserInfoBean(),
                InfoUtils.getIsPatternLockVerify(),
                InfoUtils.getIsFingerprintVerify(),
                InfoUtils.getIsIntelligentAssistant());
        getOtpKeyInfo();
        getPhoneNum();
    }

    private void getPhoneNum() {
        L.e("check phone number");
        // 查询时分为两步
        Observable.just(InfoUtils.getUserInfo(0))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                // 第一步，更新Grant
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .concatMap((Function<String, ObservableSource<GrantBean>>) s ->{
                    // When the stored user value at index 0 is empty, no request is made and the
                    // saved grant bean is passed on as is.
                    if(TextUtils.isEmpty(s)){
                        return Observable.just(InfoUtils.getGrantBean());
                    }
                    // Otherwise a fresh grant is requested from the server using that value.
                    return mApiServer.getGrantTokenApi(s);
                })
                .observeOn(AndroidSchedulers.mainThread())
                // 监测token是否失效
                .concatMap((Function<GrantBean, Observable<GrantBean>>) bean -> {
                    // An empty error message counts as success: the grant is saved before the
                    // phone request runs, so that request sees the new grant.
                    if (TextUtils.isEmpty(bean.getErrorMsg())) {
                        InfoUtils.setGrantBean(bean);
                        return Observable.just(bean);
                    } else {
                        // For the five listed codes the stored user info is wiped and the chain
                        // fails with TokenFetchErrorCodeException. Any other code fails with
                        // TokenInvalidException, which carries the code. Either way the phone
                        // request is skipped and the view gets no number.
                        if (BaseObserver.RespondCode.CODE_1.equals(bean.getErrorCode()) || BaseObserver.RespondCode.CODE_2.equals(bean.getErrorCode()) || BaseObserver.RespondCode.CODE_4.equals(bean.getErrorCode())
                                || BaseObserver.RespondCode.CODE_100.equals(bean.getErrorCode()) || BaseObserver.RespondCode.CODE_101.equals(bean.getErrorCode())) {
                            InfoUtils.clearUserInfo();
                            return Observable.error(new TokenFetchErrorCodeException(bean.getErrorMsg()));
                        } else {
                            return Observable.error(new TokenInvalidException(bean.getErrorMsg(), bean.getErrorCode()));
                        }
                    }
                })
                // 第二步，真正的数据更新
                .observeOn(Schedulers.io())
                .concatMap((Function<GrantBean, Observable<PhoneNumBean>>) bean -> {
                    // The grant bean is not read here; this step only makes the phone request wait
                    // until the grant has been stored.
                    return mApiServer.getPhoneNum();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PhoneNumBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PhoneNumBean bean) {
                        L.e("---phone number---", bean.toString());
                        // Runs on the main thread because of the observeOn just before subscribe.
                        mBaseView.getPhoneNumber(bean);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //获取otpkey和toptime
    private void getOtpKeyInfo() {
        L.e("checkOtp");
        OtpCheckManager.getOtpCheckManager().checkOtp(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {
                // "bind" shows the bound state and may start the countdown. "unBind" and
                // "bindUnSame" both show the unbound state. Any other string is ignored.
                switch (s) {
                    case "bind":
                        if (mBaseView != null) mBaseView.bindOtp();
                        // A new countdown starts only when none has started yet or the last one
                        // was disposed. Calling getUserInfo again while a countdown runs therefore
                        // adds no second timer updating the view.
                        if (mDisposable == null) {
                            changeTime();
                        } else if (mDisposable.isDisposed()) {
                            changeTime();
                        }
                        break;
                    case "unBind":
                    case "bindUnSame":
                        if (mBaseView != null) mBaseView.unBindOtp();
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // The view may already be detached when the check finishes, hence the null checks
                // here and in onComplete.
                if (mBaseView != null) {
                    mBaseView.hideLoading();
                    mBaseView.showError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                if (mBaseView != null) mBaseView.hideLoading();
            }
        });

    }

    /**
     * Emits aLong from 30 - left up to 29, once per second, starting at once. The view shows 30 -
     * aLong. For example, if getLeftTime() returns 12, it emits 18..29 and shows 12 down to 1.
     * It ends once the view is detached.
     */
    private void changeTime() {
        //间隔时间
        mDisposable = Flowable.intervalRange(30 - TimeUtils.getLeftTime(), TimeUtils.getLeftTime(), 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile(aLong -> mBaseView != null)
                .doOnNext(aLong -> mBaseView.getChangeKeyCode(PasscodeGenerator.generateOtpNum(InfoUtils.getUserOtpSecretKey()), String.valueOf(30 - aLong)))
                .doOnComplete(() -> {
                    // When the window ends, the next one starts as long as the view is attached
                    // and a key is stored. Otherwise the countdown stops.
                    if (mBaseView != null && !TextUtils.isEmpty(InfoUtils.getUserOtpSecretKey())) {
                        // For example, at a window boundary where getLeftTime() returns 30, the
                        // new run emits 0..29 and shows 30 down to 1.
                        changeTime();
                    } else {
                        // This also runs when takeWhile ends the stream after the view is
                        // detached. Disposing marks the finished run, so a later "bind" result
                        // sees isDisposed and can start a fresh countdown.
                        mDisposable.dispose();
                    }
                })
                .subscribe();
    }

    // 取消图案锁验证
    public void closePatternLock() {
        InfoUtils.setIsPatternLockVerify(false);
    }

    // 取消指纹锁验证
    public void closeFingerprintLock() {
        InfoUtils.setIsFingerprintVerify(false);
    }

    public void getChangeId(String userId) {
        //设置用户名
        mBaseView.getChangeId(StringUtil.setPartPwd(userId));
    }

    public void clearCache() {
        // The loading indicator stays up until onNext's delayed callback or onError hides it.
        mBaseView.showLoading();
        // The emitted text only triggers the chain; it is replaced by the result of
        // InfoUtils.clearCache.
        Observable.just("清理中")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap((Function<String, ObservableSource<String>>) s ->{
                    // 阻塞执行
                    String res = InfoUtils.clearCache();
                    // Glide requires clearMemory on the main thread, which is why the observeOn
                    // above switches there first.
                    Glide.get(ActivityManager.getInstance().getApplication()).clearMemory();
                    return  Observable.just(res);
                })
                .observeOn(Schedulers.io())
                .concatMap((Function<String, ObservableSource<String>>) s ->{
                    // Glide requires clearDiskCache on a background thread, so this step runs
                    // after switching to the IO scheduler.
                    Glide.get(ActivityManager.getInstance().getApplication()).clearDiskCache();
                    return Observable.just(s);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // The Handler binds to the current looper, which is the main one here, so
                        // the delayed callback can update the view. The one-second delay keeps the
                        // loading animation visible.
                        L.e("---clear cache result---", s);
                        //这里延迟1s结束动画
                        new Handler().postDelayed(() -> {
                            mBaseView.hideLoading();
                            mBaseView.clearCacheResult();
                        }, 1000);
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

                    }
                });
    }

    // 用来评估缓存删除是否正确
    private void testGlideClear(String s){
        File testFiles = Glide.getPhotoCacheDir(ActivityManager.getInstance().getApplication());
        if(testFiles!= null && testFiles.exists() ){
            File[] files = testFiles.listFiles();
            L.e("CacheFiles -- "+s,"缓存文件数量: " + (files== null?0:files.length));
            if(files!= null) for(File f : files){
                L.e("CacheFiles -- "+s,"文件: " + f.getName() + ", 大小: " +f.length());
            }
        }
    }
}
