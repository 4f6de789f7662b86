/*
 * Acts as the app's launch screen. On each start it either sends a first-time user to a first-run
 * screen or routes by login state and intent action. The routes lead to login, a scan screen, a
 * web module, or an update check that ends at the main screen. One reusable dialog serves both as
 * an update prompt and as a first-start agreement, and the isUpdateDialog flag tells onClick which
 * role it plays. verifyAndJump saves its targets in verifyAction so that the fingerprint callback
 * and onGetGrantTokenSuccess can open them once verification finishes.
 */
package cn.edu.belriza.PKUAndroid.ui.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class SplashV2Activity extends BaseV2Activity<SplashPresenter> implements SplashView {
    String userName;
    String downloadUrl;
    /**
     * Chooses what the shared dialog's buttons do in onClick: it is true once showUpdateDialog has
     * run, and while false the buttons act as a first-start agreement.
     */
    boolean isUpdateDialog;
    String userPassword;
    /**
     * Holds the extras for the next screen. initData creates it once and clears it on later runs,
     * and afterAgree refills it for web modules.
     */
    Bundle mBundle;
    DialogPlus messageDialog;
    TextView dialogCancelTV;
    TextView dialogConfirmTV;
    TextView dialogContentTV;
    TextView dialogHeaderTV;
    /**
     * Target screen names saved by verifyAndJump so the fingerprint results can open them later;
     * initData resets it to null.
     */
    String[] verifyAction;

    /**
     * Receives fingerprint results for verifyAndJump; only the success path goes through the
     * presenter before navigating.
     */
    private final FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        @Override
        public void onSucceeded() {
            // Success does not navigate yet: the presenter first checks the single-device grant
            // token, and the saved targets open only in onGetGrantTokenSuccess.
            mPresenter.checkSingleDeviceByGrantToken(SplashV2Activity.this);
        }

        @Override
        public void onFailed() {

        }

        @Override
        public void onUsepwd() {
            // Choosing the password or pattern option opens the saved targets with mBundle and
            // closes the splash.
            OpenActivityManager.opens(SplashV2Activity.this, mBundle, verifyAction);
            finish();
        }

        @Override
        public void onCancel() {
            // Cancelling keeps the verify flag on and closes without opening any target.
            InfoUtils.setIsVerify(true);
            finish();
        }

        @Override
        public void onHwUnavailable() {
            // Missing hardware only shows a toast; the splash stays open and no target is opened.
            T.showToast(getString(R.string.biometricprompt_verify_error_no_hardware));
        }

        @Override
        public void onNoneEnrolled() {
            T.showToast(getString(R.string.biometricprompt_finger_add));

        }
    };

    @Override
    protected SplashPresenter createPresenter() {
        return new SplashPresenter(this);
    }

    boolean isStortcuts = false;//是否是静态快捷方式

    /**
     * Builds the single message dialog from header, content and two-button footer layouts. Because
     * it is not cancelable, it closes only through its buttons, which both route to onClick.
     */
    @Override
    public void initView() {
        super.initView();
        View tv = View.inflate(this, R.layout.dialog_message_with_link, null);
        View tvh = View.inflate(this, R.layout.dialog_message_header, null);
        ViewHolder viewHolder = new ViewHolder(tv);
        View tvf = View.inflate(this, R.layout.dialog_message_footer_2b, null);
        messageDialog = DialogPlus.newDialog(this)
                .setGravity(Gravity.CENTER)//位置
                .setHeader(tvh)
                .setContentHolder(viewHolder)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setContentWidth(900)
                .setOverlayBackgroundResource(R.color.dialog_background)
                .setFooter(tvf)
                .create();
        dialogContentTV = tv.findViewById(R.id.dialog_message_with_link_content_tv);
        dialogHeaderTV = tvh.findViewById(R.id.dialog_message_head_content_tv);
        dialogConfirmTV = tvf.findViewById(R.id.dialog_message_footer_2b_confirm_tv);
        dialogCancelTV = tvf.findViewById(R.id.dialog_message_footer_2b_cancel_tv);
        dialogConfirmTV.setOnClickListener(this);
        dialogCancelTV.setOnClickListener(this);
        dialogConfirmTV.setOnClickListener(this);
        dialogCancelTV.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_v2;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = getIntent().getAction();

    }

    /**
     * Resets per-launch state: it reuses mBundle rather than replacing it, drops any saved
     * targets, and turns verification back on before reading the stored credentials.
     */
    @Override
    public void initData() {
        super.initData();
        if (mBundle == null) {
            mBundle = new Bundle();
        } else {
            mBundle.clear();
        }
        if (verifyAction != null) {
            verifyAction = null;
        }

        InfoUtils.setIsVerify(true);
        userName = InfoUtils.getUserAccount();
        // Cleared here so that a stale download path cannot carry over; showUpdateDialog sets the
        // real one.
        downloadUrl = "";
        // A null or empty stored password becomes "", so openMain's emptiness check treats it as
        // missing.
        userPassword = TextUtils.isEmpty(InfoUtils.getUserEncryptPassword())?"":(InfoUtils.getUserEncryptPassword());
    }

    /**
     * Runs on every start, not only the first creation. On a first launch it starts the first-run
     * screen through an implicit action and closes; otherwise routing starts at once.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (AppStatusUtils.getIsFirstStart()) {
            Intent intent = new Intent();
            // The implicit action plus the default category is what lets the first-run screen be
            // resolved without naming its class.
            intent.setAction("cn.edu.belriza.PKUAndroid.SplashFirst");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            this.startActivity(intent);
            finish();
        } else {
            afterAgree();
        }

    }

    /**
     * Routes in order: with no stored user info it opens login, and the static_scan, pay_code and
     * authentication_code actions run the update check and then open their matching screen. Any
     * other action only runs the update check.
     */
    public void afterAgree() {
        if (TextUtils.isEmpty(InfoUtils.getUserInfo(0))) {
            // The login route skips the update check and does not finish the splash here.
            OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");

        } else if (getIntent().getAction().equals("static_scan")) {
            checkUpdate();
            OpenActivityManager.opens(this, "cn.edu.belriza.PKUAndroid.Scan");

        } else if (getIntent().getAction().equals("pay_code")) {
            // Clears leftover extras so the web screen receives only this module entry.
            mBundle.clear();
            InformationServiceItemBean moduleItemBean = new InformationServiceItemBean();
            moduleItemBean.setPortletHref("https://bdcard.belriza.edu.cn/berserker-auth/cas/login/pku?targetUrl=https%3A%2F%2Fbdcard.belriza.edu.cn%2Fberserker-base%2Fredirect%3FappId%3D16%26type%3Dapp%26loginFrom%3Dapp");
            moduleItemBean.setPortletName("付款");
            // The module is passed serialized under the "module" key together with its name and
            // address.
            mBundle.putSerializable("module", moduleItemBean);
            checkUpdate();
            OpenActivityManager.opens(this, mBundle, "cn.edu.belriza.PKUAndroid.Web");

        } else if (getIntent().getAction().equals("authentication_code")) {
            // Same pattern as the payment route, with a different module entry.
            mBundle.clear();
            InformationServiceItemBean moduleItemBean = new InformationServiceItemBean();
            moduleItemBean.setPortletHref("https://bdcard.belriza.edu.cn/berserker-auth/cas/login/pku?targetUrl=https%3A%2F%2Fbdcard.belriza.edu.cn%2Fberserker-base%2Fredirect%3FappId%3D7%26type%3Dapp%26loginFrom%3Dapp");
            moduleItemBean.setPortletName("认证码");
            mBundle.putSerializable("module", moduleItemBean);
            checkUpdate();
            OpenActivityManager.opens(this, mBundle, "cn.edu.belriza.PKUAndroid.Web");

        } else {
            checkUpdate();
        }
    }
    private void openSimpleWeb(InformationServiceItemBean moduleItemBean){
        mBundle.clear();
        mBundle.putSerializable("module", moduleItemBean);
        OpenActivityManager.opens(this, mBundle, "cn.edu.belriza.PKUAndroid.SimpleWeb");
    }
    /**
     * Shorthand for verifyAndJump with no extras.
     */
    public void verifyAndJump(String... activitiesName) {

        verifyAndJump(null, activitiesName);

    }

    /**
     * Opens the targets right away unless the verify flag is on and the targets are not marked
     * skippable. In that case the fingerprint prompt is used when fingerprint verification is
     * enabled, otherwise the targets still open directly. Prompt results arrive through
     * fingerprintCallback.
     */
    public void verifyAndJump(Bundle bundle, String... activitiesName) {
        verifyAction = activitiesName;
        boolean isSkip = OpenActivityManager.getIsSkip(OpenActivityManager.getIntents(bundle, activitiesName));
        if (InfoUtils.getIsVerify() && !isSkip) {

            if (InfoUtils.getIsFingerprintVerify()) {
                // The alternative button is labelled for pattern or password, depending on which
                // lock the user has set.
                String usepwdStr = InfoUtils.getIsPatternLockVerify() ? "手势验证" : "密码验证";
                new FingerprintVerifyManager.Builder(this)
                        .callback(fingerprintCallback)
                        .fingerprintColor(ContextCompat.getColor(this, R.color.biometricprompt_color_primary))
                        .usepwdVisible(true)
                        .usepwdText(usepwdStr)
                        .build();
            } else {
                OpenActivityManager.opens(this, bundle, activitiesName);
                finish();
            }
        } else {
            // 无须验证或可跳过验证的模块直接跳转
            OpenActivityManager.opens(this, bundle, activitiesName);
            finish();
        }
    }

    /**
     * Clears the verify flag before opening the saved targets with mBundle, then closes the
     * splash.
     */
    @Override
    public void onGetGrantTokenSuccess() {
        InfoUtils.setIsVerify(false);
        OpenActivityManager.opens(this, mBundle, verifyAction);
        finish();
    }

    @Override
    public void onGetGrantTokenError(String s) {
        // The base class handles the error itself; the splash then closes without opening any
        // target.
        super.onGetGrantTokenError(s);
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


    /**
     * Both buttons dismiss the dialog first, and isUpdateDialog decides what follows. For an
     * update, cancel goes to openMain and confirm opens the download page in a browser. Otherwise
     * cancel marks this as a first start again and closes, while confirm records agreement and
     * continues with afterAgree.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.dialog_message_footer_2b_cancel_tv:
                messageDialog.dismiss();
                if (isUpdateDialog)
                    openMain();
                else
                    AppStatusUtils.setIsFirstStart(true);
                finish();
                break;
            case R.id.dialog_message_footer_2b_confirm_tv:
                messageDialog.dismiss();
                if (isUpdateDialog) {
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://its.belriza.edu.cn/pku_gateway_apps/" + downloadUrl)));
                    finish();
                } else {
                    AppStatusUtils.setIsFirstStart(false);
                    afterAgree();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * If either stored credential is empty it opens both the main and login screens; otherwise it
     * opens the main screen directly. In both cases it then closes the splash.
     */
    @Override
    public void openMain() {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword)) {
            OpenActivityManager.opens(this, "cn.edu.belriza.PKUAndroid.Main", "cn.edu.belriza.PKUAndroid.Login");
        } else {
            OpenActivityManager.openMain(this);
        }
        finish();
    }

    /**
     * Asks the presenter for an update only on the first start of the day, passing the installed
     * version name; any other start goes straight to openMain.
     */
    @Override
    public void checkUpdate() {
        String version = AppStatusUtils.getAppVersionName(this);
        if (AppStatusUtils.isFirstStartToday()) {
            mPresenter.getUpdate(version);//版本更新
        } else  {
            openMain();
            finish();
        }
    }

    @Override
    public void showUpdateDialog(String downloadUrl) {
        // This switches the shared dialog's buttons to update behavior. downloadUrl is appended
        // to the download base address when confirmed.
        isUpdateDialog = true;
        this.downloadUrl = downloadUrl;
        dialogHeaderTV.setText(R.string.update_header);
        dialogConfirmTV.setText(R.string.update_now);
        dialogCancelTV.setText(R.string.update_next_time);
        // The dialog body is built as the app name, a colon, and then the update message.
        dialogContentTV.setText(getResources().getString(R.string.app_name) + ": " + getResources().getString(R.string.update_msg));
        messageDialog.show();
    }
}
