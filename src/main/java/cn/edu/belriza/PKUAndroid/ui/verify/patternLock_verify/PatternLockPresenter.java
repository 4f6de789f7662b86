/*
 * Turns each finished drawing on the pattern view into a result for the current mode and reports
 * it to the view. setPatternLockType records the mode and loads the stored pattern, and
 * setListener subscribes to the view's pattern events, so both must be called before drawings are
 * handled. Setting needs two equal drawings of at least four dots, and the first one is kept in
 * tempPatternPassword between events. A match saves the flag and the pattern through InfoUtils.
 * Verify and reset compare the drawing with the stored pattern, and any failed drawing is cleared
 * from the view.
 */
package cn.edu.belriza.PKUAndroid.ui.verify.patternLock_verify;

import android.text.TextUtils;

import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;

import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.rxpatternlockview.RxPatternLockView;
import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent;

import io.reactivex.Observable;

public class PatternLockPresenter extends BasePresenter<PatternLockView, BaseBean> {
    /**
     * A three-dot pattern is rejected; four or more dots are accepted.
     */
    private final int dotSize = 4;//最少的点
    private boolean isSetLock = false;
    /**
     * Holds the first drawing in set mode until the second is compared with it. Empty means the
     * next drawing is a first entry.
     */
    private String tempPatternPassword = "";
    private String patternPassword = "";
    String type = "";

    public PatternLockPresenter(PatternLockView mBaseView) {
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

    public void setListener(com.andrognito.patternlockview.PatternLockView PLV) {
        // Every event from the view is passed to onResult together with the view, which onResult
        // needs in order to convert and clear patterns.
        RxPatternLockView.patternChanges(PLV).subscribe(event -> onResult(PLV, event));
    }

    public void setPatternLockType(String type) {
        this.type = type;
        // When the flag is false, patternPassword keeps its previous value.
        isSetLock = InfoUtils.getIsPatternLockVerify();
        if (isSetLock) {
            patternPassword = InfoUtils.getUserPatternLockPassword();
        }
    }

    private void onResult(com.andrognito.patternlockview.PatternLockView PLV, PatternLockCompoundEvent event) {
        String msg;
        // event type 2: pattern drawing completed
        if (event.getEventType() == 2) {

            // A mode that matches none of the cases leaves the drawing unhandled.
            switch (type) {
                case PatternLockActivity.PatternLockBundle.ACTIVITY_PATTERN_LOCK_VALUE_OPEN:
                    if (event.getPattern().size() < dotSize) {

                        msg = "请至少连接四个点";
                        mBaseView.setError(msg);
                        PLV.clearPattern();
                    } else {
                        if (TextUtils.isEmpty(tempPatternPassword)) {
                            tempPatternPassword = PatternLockUtils.patternToString(PLV, event.getPattern());
                            msg = "请重新输入刚才设置的手势密码";
                            mBaseView.setSuccess(msg);
                            PLV.clearPattern();
                        } else {
                            if (tempPatternPassword.equals(PatternLockUtils.patternToString(PLV, event.getPattern()))) {
                                // The activity's finish() only schedules closing, so the two saves
                                // below still run.
                                mBaseView.setSuccessFinal();
                                InfoUtils.setIsPatternLockVerify(true);
                                InfoUtils.setUserPatternLockPassword(tempPatternPassword);
                            } else {
                                // Clearing the first drawing means the next valid drawing starts
                                // the pair again.
                                tempPatternPassword = "";
                                msg = "与上一次输入不一致,请重新设置";
                                mBaseView.setError(msg);
                                PLV.clearPattern();
                            }
                        }
                    }
                    break;
                case PatternLockActivity.PatternLockBundle.ACTIVITY_PATTERN_LOCK_VALUE_VERIFY:
                    if (PatternLockUtils.patternToString(PLV, event.getPattern()).equals(patternPassword)) {
                        // The pattern is left on screen while the activity goes on to the
                        // single-device check.
                        mBaseView.verifySuccess();
                    } else {
                        msg = "绘制图案错误,请重新绘制";
                        mBaseView.setError(msg);
                        PLV.clearPattern();
                    }
                    break;
                case PatternLockActivity.PatternLockBundle.ACTIVITY_PATTERN_LOCK_VALUE_RESET:
                    if (PatternLockUtils.patternToString(PLV, event.getPattern()).equals(patternPassword)) {
                        // The view switches the mode to open, and tempPatternPassword is still
                        // empty in reset mode, so the next drawing is the first of a new pair.
                        mBaseView.resetVerifySuccess("请设置新的手势密码");
                        PLV.clearPattern();
                    } else {
                        msg = "绘制图案错误,请重新绘制";
                        mBaseView.setError(msg);
                        PLV.clearPattern();
                    }
                    break;
            }

        }
    }



}
