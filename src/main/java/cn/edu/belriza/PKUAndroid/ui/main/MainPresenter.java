/*
 * Decides when the main screen prompts the user to enable a lock, and asks MainView to show that
 * prompt; it issues no requests of its own.
 */
package cn.edu.belriza.PKUAndroid.ui.main;

import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.otp.TimeUtils;

import io.reactivex.Observable;

public class MainPresenter extends BasePresenter<MainView, BaseBean> {

    public MainPresenter(MainView baseV) {
        super(baseV);
    }

    /**
     * Fires only when both locks are off and no prompt has been shown today; the time is saved
     * first, so later calls that day do nothing.
     */
    public void isShowWarn() {
        if (!InfoUtils.getIsPatternLockVerify() && !InfoUtils.getIsFingerprintVerify() && !TimeUtils.isSameDay(InfoUtils.getPatternFingerprintLockLastWarnTime(), System.currentTimeMillis())) {
            InfoUtils.setPatternFingerprintLockLastWarnTime(System.currentTimeMillis());
            mBaseView.showWarn();
        }
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        return null;
    }

    @Override
    public Observable[] setLocalObservable() {
        return null;
    }

}
