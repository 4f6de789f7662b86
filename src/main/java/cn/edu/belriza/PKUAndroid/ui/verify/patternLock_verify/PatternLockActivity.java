/*
 * Hosts a pattern lock in one of three modes taken from an intent extra: setting a new pattern,
 * verifying the stored one, or resetting, which verifies the old pattern and then switches to
 * setting. The activity sets the titles, hands the mode and the pattern view to the presenter, and
 * reacts to its callbacks. A verified pattern is not accepted at once: verifySuccess asks the
 * presenter for a single-device check, and only the grant-token success callback returns the
 * success result. In verify mode, wrong drawings use up a counter, and when it runs out the user
 * info is cleared and the login screen opens. Leaving by back in verify mode sets the verify flag
 * and opens the main screen.
 */
package cn.edu.belriza.PKUAndroid.ui.verify.patternLock_verify;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager.ActivityRequestCode;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.T;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PatternLockActivity extends BaseV2Activity<PatternLockPresenter> implements PatternLockView {
    com.andrognito.patternlockview.PatternLockView fingerPLV ;
    ImageView backIV;
    TextView titleTV;
    TextView showTV;
    /**
     * Holds one of the PatternLockBundle mode values after initData.
     */
    String patternLockAction = "";
    /**
     * Remaining verify attempts, decremented only in verify mode.
     */
    int maxTry = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_finger;
    }

    @Override
    protected PatternLockPresenter createPresenter() {
        return new PatternLockPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        backIV = (ImageView) findViewById(R.id.layout_title_back_iv);
        titleTV = (TextView) findViewById(R.id.layout_title_title_tv);
        showTV = (TextView) findViewById(R.id.activity_pattern_lock_show_tv);
        fingerPLV = (com.andrognito.patternlockview.PatternLockView) findViewById(R.id.activity_pattern_lock_plv);
    }

    @Override
    public void initData() {
        super.initData();
        // The extra must be present, since switching on a null String throws NullPointerException.
        patternLockAction = getIntent().getStringExtra(PatternLockBundle.ACTIVITY_PATTERN_LOCK_KEY);
        switch (patternLockAction) {
            case PatternLockBundle.ACTIVITY_PATTERN_LOCK_VALUE_OPEN:
                titleTV.setText("设置手势密码");
                showTV.setText("请设置手势密码");
                break;
            case PatternLockBundle.ACTIVITY_PATTERN_LOCK_VALUE_VERIFY:
                titleTV.setText("验证手势密码");
                showTV.setText("请验证手势密码");
                break;
            case PatternLockBundle.ACTIVITY_PATTERN_LOCK_VALUE_RESET:
                titleTV.setText("重置手势密码");
                showTV.setText("请验证旧手势密码");
                break;
            // finish() only schedules closing, so initListener below still runs with the
            // unrecognised mode.
            default:
                finish();
                break;
        }
        initListener();
    }

    private void initListener(){
        backIV.setOnClickListener(this);
        // The mode must be set before the listener, because setPatternLockType also loads the
        // stored pattern that drawings are compared against.
        mPresenter.setPatternLockType(patternLockAction);
        mPresenter.setListener(fingerPLV);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_title_back_iv) {
            // Only verify mode sets the flag and reopens the main screen; set and reset modes just
            // close.
            if (PatternLockBundle.ACTIVITY_PATTERN_LOCK_VALUE_VERIFY.equals(patternLockAction)) {
                InfoUtils.setIsVerify(true);
                OpenActivityManager.openMain(this);
            }
            finish();
        }
    }

    @Override
    public void verifySuccess() {

        //手势密码验证成功，进行单设备检测
        mPresenter.checkSingleDeviceByGrantToken(this);
    }

    @Override
    public void onGetGrantTokenSuccess() {
        // Verification counts as complete only after the grant token succeeds, so the flag is
        // cleared here rather than in verifySuccess.
        InfoUtils.setIsVerify(false);
        setResult(ActivityRequestCode.ACTIVITY_FINGER_RESULT_CODE_VERIFY_SUCCESS);
        finish();
    }

    @Override
    public void onGetGrantTokenError(String errorMsg) {
        super.onGetGrantTokenError(errorMsg);
        // Returns to the main screen without setting a result.
        OpenActivityManager.openMain(this);
        finish();
    }

    @Override
    public void resetVerifySuccess(String msg) {
        showTV.setText(msg);
        // From now on drawings go through the two-step set flow, and setPatternLockType reloads
        // the stored pattern.
        mPresenter.setPatternLockType(PatternLockBundle.ACTIVITY_PATTERN_LOCK_VALUE_OPEN);
    }

    @Override
    public void setSuccess(String msg) {
        showTV.setText(msg);
    }

    @Override
    public void setSuccessFinal() {
        setResult(ActivityRequestCode.ACTIVITY_FINGER_RESULT_CODE_SET_SUCCESS);
        finish();
    }

    @Override
    public void setError( String msg) {
        showTV.setText(msg);
        // Mismatches while setting do not count as attempts. For example, starting at 5, the first
        // wrong drawing leaves 4 and shows "还有4次机会". The fifth leaves 0, which is below 1, so the
        // user is logged out.
        if (PatternLockBundle.ACTIVITY_PATTERN_LOCK_VALUE_VERIFY.equals(patternLockAction)) {
            maxTry--;
            if (maxTry < 1) {
                T.showToast("您已超过最大验证次数,请重新登录!");
                InfoUtils.clearUserInfo();
                OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
                finish();
            } else {
                T.showToast("还有" + maxTry + "次机会");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Outside verify mode the case falls through to default, and the superclass
                // handles back normally.
                if (PatternLockBundle.ACTIVITY_PATTERN_LOCK_VALUE_VERIFY.equals(patternLockAction)) {
                    InfoUtils.setIsVerify(true);
                    OpenActivityManager.openMain(this);
                    finish();
                    return true;
                }

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A source-only annotation used to hold the intent key and the mode values; its fields are
     * implicitly public static final.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PatternLockBundle {
        String ACTIVITY_PATTERN_LOCK_KEY = "patternLockKey";
        String ACTIVITY_PATTERN_LOCK_VALUE_OPEN = "open";
        String ACTIVITY_PATTERN_LOCK_VALUE_VERIFY = "verify";
        String ACTIVITY_PATTERN_LOCK_VALUE_RESET = "reset";
    }
}
