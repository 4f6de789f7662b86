/*
 * Splash screen that first shows a consent dialog whose text holds two clickable links, each
 * opening a document page in the SimpleWeb screen. Agreeing clears the first-start flag and routes
 * by the launching intent's action; every logged-in path runs checkUpdate, and SplashPresenter
 * answers with either showUpdateDialog or openMain. showUpdateDialog reuses the same dialog views
 * and sets isUpdateDialog, which switches what the two buttons do in onClick. verifyAndJump gates
 * navigation behind fingerprint verification; it stores the targets in verifyAction and the
 * arguments in mBundle so the fingerprint callbacks and onGetGrantTokenSuccess can open them
 * later.
 */
package cn.edu.belriza.PKUAndroid.ui.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.ui.verify.biometric_prompt.FingerprintCallback;
import cn.edu.belriza.PKUAndroid.ui.verify.biometric_prompt.FingerprintVerifyManager;
import cn.edu.belriza.PKUAndroid.utils.AppStatusUtils;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.T;

public class SplashFirstActivity extends BaseV2Activity<SplashPresenter> implements SplashView {

    TextView dialogContentTV;
    TextView dialogHeaderTV;
    TextView dialogConfirmTV, dialogCancelTV;

    /**
     * False while the dialog asks for consent and true once it shows the update prompt; onStart
     * resets it to false each time the screen becomes visible.
     */
    boolean isUpdateDialog;
    /**
     * Relative path appended to the portal base when the user accepts an update; the presenter
     * strips any leading slash before passing it here.
     */
    String downloadUrl;

    /**
     * userName and userPassword are captured in initData; openMain sends the user to login when
     * either is empty.
     */
    String userName;
    String userPassword;

    /**
     * Shared argument bundle for the activities opened from here; each use clears it or replaces
     * it first, so extras from an earlier target do not leak into the next one.
     */
    Bundle mBundle;

    /**
     * Targets remembered between verifyAndJump and the asynchronous fingerprint or grant-token
     * callbacks that finally open them.
     */
    String[] verifyAction;

    boolean isStortcuts = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_first;
    }

    @Override
    protected SplashPresenter createPresenter() {
        return new SplashPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        dialogContentTV = findViewById(R.id.dialog_message_with_link_content_tv);
        dialogHeaderTV = findViewById(R.id.dialog_message_head_content_tv);
        dialogConfirmTV = findViewById(R.id.dialog_message_footer_2b_confirm_tv);
        dialogCancelTV = findViewById(R.id.dialog_message_footer_2b_cancel_tv);
        // Both dialog buttons go to this activity's onClick, which tells them apart by id.
        dialogConfirmTV.setOnClickListener(this);
        dialogCancelTV.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = getIntent().getAction();
    }

    @Override
    public void initData() {
        super.initData();
        // The bundle is reused rather than recreated when initData runs again.
        if (mBundle == null)
            mBundle = new Bundle();
        else mBundle.clear();
        if (verifyAction != null)
            verifyAction = null;
        // Marks verification as required again; only onGetGrantTokenSuccess clears it.
        InfoUtils.setIsVerify(true);
        userName = InfoUtils.getUserAccount();
        downloadUrl = "";
        // Normalises a null or empty stored password to "", so later checks only need
        // TextUtils.isEmpty.
        userPassword = TextUtils.isEmpty(InfoUtils.getUserEncryptPassword()) ? "" : InfoUtils.getUserEncryptPassword();


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilds the consent text on every start, so the dialog always shows consent again after
        // returning, even if it showed an update prompt before.
        isUpdateDialog = false;
        dialogHeaderTV.setText(R.string.launchAlterHeader);
        dialogConfirmTV.setText(R.string.agree);
        dialogCancelTV.setText(R.string.reject);

        String content = getString(R.string.launchAlterText);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(content);

        // The first link spans six characters starting at the first "《" in the string resource.
        int startIndex = content.indexOf("《");
        int endIndex = startIndex + 6;
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                InformationServiceItemBean itemBean = new InformationServiceItemBean();
                itemBean.setPortletHref("https://portal.example/gateway_apps/docs/App_Android_User_Agreement.html");
                itemBean.setPortletName("用户协议");
                openSimpleWeb(itemBean);
                // Writes the same first-start value as the reject button, so only the agree button
                // clears it.
                AppStatusUtils.setIsFirstStart(true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.app_color_blue));
                ds.setUnderlineText(false);
            }
        }, startIndex, endIndex, 0);


        // lastIndexOf picks the last "《"; if the text contained only one, both spans would cover
        // the same range.
        startIndex = content.lastIndexOf("《");
        endIndex = startIndex + 6;
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                InformationServiceItemBean itemBean = new InformationServiceItemBean();
                itemBean.setPortletHref("https://portal.example/gateway_apps/docs/App_Android_Privacy_Policy.html");
                itemBean.setPortletName("隐私政策");
                openSimpleWeb(itemBean);
                AppStatusUtils.setIsFirstStart(true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.app_color_blue));
                ds.setUnderlineText(false);
            }
        }, startIndex, endIndex, 0);

        // Without LinkMovementMethod the TextView would not dispatch taps to the ClickableSpans.
        dialogContentTV.setMovementMethod(LinkMovementMethod.getInstance());
        dialogContentTV.setText(style, TextView.BufferType.SPANNABLE);
    }

    /**
     * Runs after consent: with no stored user info it opens login; otherwise the intent action
     * picks the target, and each branch calls checkUpdate before opening its own screen.
     */
    public void afterAgree() {
        if (TextUtils.isEmpty(InfoUtils.getUserInfo(0))) {
            OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
        } else {
            if (getIntent().getAction().equals("static_scan")) {
                checkUpdate();
                OpenActivityManager.opens(this, "cn.edu.belriza.PKUAndroid.Scan");
            } else if (getIntent().getAction().equals("pay_code")) {
                mBundle.clear();
                InformationServiceItemBean itemBean = new InformationServiceItemBean();
                // The payment and authentication-code branches pass their item under "module", the
                // key the web screens read, into the Web activity.
                itemBean.setPortletHref("https://card.example/berserker-auth/cas/login/sso?targetUrl=https%3A%2F%2Fcard.example%2Fberserker-base%2Fredirect%3FappId%3D16%26type%3Dapp%26loginFrom%3Dapp");
                itemBean.setPortletName("付款");
                mBundle.putSerializable("module", itemBean);
                checkUpdate();
                OpenActivityManager.opens(this, mBundle, "cn.edu.belriza.PKUAndroid.Web");

            } else if (getIntent().getAction().equals("authentication_code")) {
                mBundle.clear();
                InformationServiceItemBean itemBean = new InformationServiceItemBean();
                itemBean.setPortletHref("https://card.example/berserker-auth/cas/login/sso?targetUrl=https%3A%2F%2Fcard.example%2Fberserker-base%2Fredirect%3FappId%3D7%26type%3Dapp%26loginFrom%3Dapp");
                itemBean.setPortletName("认证码");
                mBundle.putSerializable("module", itemBean);
                checkUpdate();
                OpenActivityManager.opens(this, mBundle, "cn.edu.belriza.PKUAndroid.Web");
            } else {
                checkUpdate();
            }
        }
    }

    /**
     * Clears the shared bundle so only this item reaches SimpleWebActivity.
     */
    private void openSimpleWeb(InformationServiceItemBean itemBean) {
        mBundle.clear();
        mBundle.putSerializable("module", itemBean);
        OpenActivityManager.opens(this, mBundle, "cn.edu.belriza.PKUAndroid.SimpleWeb");
    }

    /**
     * 在跳转前验证是否通过验证（指纹或手势密码验证）
     *
     * @param activitys 需要跳转的目标页面
     */
    public void verifyAndJump(String... activitys) {
        verifyAndJump(null, activitys);
    }

    /**
     * 在跳转前验证是否通过验证（指纹或手势密码验证）
     *
     * @param bundle    需要传递给调用页面的参数
     * @param activitys 需要跳转的目标页面
     */
    public void verifyAndJump(Bundle bundle, String... activitys) {
        // Kept so the fingerprint callbacks can open the same targets later; those later opens
        // pass mBundle, which holds a copy of this bundle.
        verifyAction = activitys;
        mBundle = bundle == null ? new Bundle() : new Bundle(bundle);
        // Intents are built from the caller's original bundle and targets; getIsSkip decides from
        // them whether this jump bypasses verification.
        Intent[] intents = OpenActivityManager.getIntents(bundle, activitys);
        boolean isSkipVerifyActivity = OpenActivityManager.getIsSkip(intents);
        // Three outcomes: verification required and fingerprint enabled shows the prompt;
        // verification required without fingerprint, or not required at all, opens the targets at
        // once and closes the splash.
        if (InfoUtils.getIsVerify() && !isSkipVerifyActivity) {
            if (InfoUtils.getIsFingerprintVerify()) {
                String verifyTextString;
                // The fallback button is labelled by whether a pattern lock is enabled.
                if (InfoUtils.getIsPatternLockVerify()) {
                    verifyTextString = "手势验证";
                } else {
                    verifyTextString = "密码验证";
                }
                // The built manager is not kept; its results come back only through
                // fingerprintCallback.
                new FingerprintVerifyManager
                                .Builder(this)
                                .callback(fingerprintCallback) //指纹验证
                                .fingerprintColor(ContextCompat.getColor(this, R.color.biometricprompt_color_primary))
                                .usepwdVisible(true)
                                .usepwdText(verifyTextString)
                                .build();
            } else {
                OpenActivityManager.opens(this, bundle, activitys);
                finish();
            }
        } else {
            OpenActivityManager.opens(this, bundle, activitys);
            finish();
        }
    }

    /**
     * Handles the fingerprint prompt outcomes, using verifyAction and mBundle as left by the most
     * recent verifyAndJump call.
     */
    private final FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        @Override
        public void onHwUnavailable() {
            T.showToast(getString(R.string.biometricprompt_verify_error_no_hardware));
        }

        @Override
        public void onNoneEnrolled() {
            T.showToast(getString(R.string.biometricprompt_finger_add));
        }

        @Override
        public void onSucceeded() {
            // A match does not navigate directly; the presenter checks the device by grant token
            // and the result arrives in onGetGrantTokenSuccess or onGetGrantTokenError.
            mPresenter.checkSingleDeviceByGrantToken(SplashFirstActivity.this);
        }

        @Override
        public void onUsepwd() {
            // Choosing the password fallback opens the stored targets without the grant-token
            // check.
            OpenActivityManager.opens(SplashFirstActivity.this, mBundle, verifyAction);
            finish();
        }

        @Override
        public void onCancel() {
            // Cancelling keeps verification required and closes the splash without opening
            // anything.
            InfoUtils.setIsVerify(true);
            finish();
        }

        @Override
        public void onFailed() {
        }
    };

    @Override
    public void onGetGrantTokenSuccess() {
        // Clearing the flag makes later verifyAndJump calls take the branch that opens targets
        // directly without a prompt.
        InfoUtils.setIsVerify(false);
        OpenActivityManager.opens(SplashFirstActivity.this, mBundle, verifyAction);
        finish();
    }

    @Override
    public void onGetGrantTokenError(String msg) {
        // The base class handles the message first, then the splash closes.
        super.onGetGrantTokenError(msg);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("TAG", "onDestroy: ");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_message_footer_2b_confirm_tv:
                // In update mode, confirm opens the download page in an external viewer; in
                // consent mode, it clears first-start and continues through afterAgree.
                if (isUpdateDialog) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://portal.example/gateway_apps/" + downloadUrl));
                    startActivity(intent);
                    finish();
                } else {
                    AppStatusUtils.setIsFirstStart(false);
                    afterAgree();
                }
                break;
            case R.id.dialog_message_footer_2b_cancel_tv:
                // Cancel in update mode skips the update by going to main; in consent mode it
                // keeps first-start set. In both cases the screen then closes.
                if (isUpdateDialog) {
                    openMain();
                } else
                    AppStatusUtils.setIsFirstStart(true);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();

    }

    @Override
    public void openMain() {
        // Missing credentials open Main and Login together; otherwise OpenActivityManager.openMain
        // opens the main screen.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword)) {
            OpenActivityManager.opens(this, "cn.edu.belriza.PKUAndroid.Main", "cn.edu.belriza.PKUAndroid.Login");
        } else {
            OpenActivityManager.openMain(this);
        }
        finish();
    }

    @Override
    public void checkUpdate() {
        String versionName = AppStatusUtils.getAppVersionName(this);
        // The server is asked for a newer version only when isFirstStartToday is true; otherwise
        // the user goes straight to main.
        if (AppStatusUtils.isFirstStartToday()) {
            mPresenter.getUpdate(versionName);
        } else {
            openMain();
            finish();
        }
    }

    @Override
    public void showUpdateDialog(String downloadUrl) {
        // Switches the dialog into update mode so onClick treats confirm as download and cancel as
        // skip.
        isUpdateDialog = true;
        this.downloadUrl = downloadUrl;
        dialogHeaderTV.setText(R.string.update_header);
        dialogConfirmTV.setText(R.string.update_now);
        dialogCancelTV.setText(R.string.update_next_time);
        dialogContentTV.setText(getResources().getString(R.string.app_name) + ": " + getResources().getString(R.string.update_msg));
    }

}
