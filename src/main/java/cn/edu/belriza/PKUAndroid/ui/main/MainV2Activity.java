/*
 * Hosts the main screen's four bottom tabs and guards every tab but the first with a fingerprint
 * prompt while the stored verify and fingerprint flags are both set. initFragment builds fresh
 * fragments and clears old tagged ones; a tap sets fragmentIndex and changeFragment either
 * switches at once or starts verification, whose outcome arrives later through
 * fingerprintCallback, the grant-token callbacks or onActivityResult and ends in jumpToFragment or
 * a return to the first tab. The activity also owns the prompt offering to enable a lock, the
 * double-press back exit, and EventBus messages that lead to re-verification, a rebuild or logout.
 */
package cn.edu.belriza.PKUAndroid.ui.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.fragment.app.FragmentTransaction;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.BaseV2Fragment;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager.ActivityRequestCode;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.bean.MessageEvent;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.MessageDialog;
import cn.edu.belriza.PKUAndroid.ui.common.CommonPresenter;
import cn.edu.belriza.PKUAndroid.ui.common.CommonView;
import cn.edu.belriza.PKUAndroid.ui.face.FaceVerifyUserActivity;
import cn.edu.belriza.PKUAndroid.ui.face.widget.DialogValidCode;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.center.InformationServiceFragment;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.MineFragmentV2;
import cn.edu.belriza.PKUAndroid.ui.verify.biometric_prompt.FingerprintCallback;
import cn.edu.belriza.PKUAndroid.ui.verify.biometric_prompt.FingerprintVerifyManager;
import cn.edu.belriza.PKUAndroid.ui.verify.patternLock_verify.PatternLockActivity;
import cn.edu.belriza.PKUAndroid.ui.web.WebViewV2Fragment;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as MainView for MainPresenter and CommonView for CommonPresenter, and handles both
 * bottom-navigation selections and dialog button clicks in one onClick switch.
 */
public class MainV2Activity extends BaseV2Activity<MainPresenter> implements MainView , CommonView , BottomNavigationView.OnNavigationItemSelectedListener {

    private BottomNavigationView selectBNV;
    private FrameLayout contentFL;

    /**
     * Fragment currently shown; jumpToFragment hides it before showing the next one.
     */
    private BaseV2Fragment mCurrentFragment;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;
    /**
     * Centered, non-cancelable prompt built in initView and shown by showWarn; its two footer
     * buttons are dispatched through onClick.
     */
    DialogPlus messageDialog;

    private boolean isFirstWarn = true;
    boolean isFingerPassword = false; //是否手势密码 false为密码
    boolean isFingerPrintLock = false; //是否打开指纹验证
    /**
     * Filled by initFragment; entry i is the fragment-manager tag of tab i, matching the order of
     * fragments and the values of fragmentIndex.
     */
    String[] fragmentTags = {"", "", "", ""};
    /**
     * Fresh fragment instances from the last initFragment call, in tab order; one is used only
     * when no fragment with that tab's tag is attached.
     */
    private ArrayList<BaseV2Fragment> fragments;
    /**
     * Set before changeFragment and read later by jumpToFragment, which may run only after an
     * asynchronous verification finishes.
     */
    int fragmentIndex = 0; //0表示服务界面，1表示办理界面，2表示通知界面，3表示我的界面

    /**
     * Created on the first code-verification choice and then reused across events.
     */
    DialogValidCode dialogValidCode;

    private CommonPresenter mCommonPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_v2;
    }

    @Override
    protected MainPresenter createPresenter() {
        // Built here alongside the main presenter so that saveAccessLog can forward to it.
        mCommonPresenter = new CommonPresenter(this);
        return new MainPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();

        selectBNV = findViewById(R.id.main_v2_bnv);
        contentFL = findViewById(R.id.main_v2_content_fl);

        // Tab selections go to onNavigationItemSelected, which funnels them into the same onClick
        // switch as the dialog buttons.
        selectBNV.setOnNavigationItemSelectedListener(this);

        View itemView = View.inflate(this , R.layout.dialog_message , null);
        ViewHolder holder = new ViewHolder(itemView);

        View footer = View.inflate(this , R.layout.dialog_message_footer_2b , null);
        // Non-cancelable with a fixed content width, so the user must answer with one of the
        // footer buttons.
        messageDialog = DialogPlus.newDialog(this)
                .setGravity(Gravity.CENTER)
                .setContentHolder(holder)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setContentWidth(860)
                .setOverlayBackgroundResource(R.color.dialog_background)
                .setFooter(footer)
                .create();

        dialogContentTV = itemView.findViewById(R.id.dialog_message_content_tv);

        dialogConfirmTV = footer.findViewById(R.id.dialog_message_footer_2b_confirm_tv);
        dialogCancelTV = footer.findViewById(R.id.dialog_message_footer_2b_cancel_tv);

        // Both buttons use this activity as their listener, so their ids are handled in onClick.
        dialogConfirmTV.setOnClickListener(this);
        dialogCancelTV.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        // Fragments and tags must exist before the selection below, because selecting an item
        // reaches jumpToFragment through onClick, and that method indexes into them.
        initFragment();

        selectBNV.setSelectedItemId(R.id.menu_information_service);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Finds the menu item's view by its id so that onClick can switch on it; returning true
        // keeps the item shown as selected.
        onClick(findViewById(item.getItemId()));
        return true;
    }

    /**
     * Builds new instances of all four tab fragments and queues removal of any fragment still
     * attached under the same tags, so the next jumpToFragment finds no tagged fragment and adds
     * the fresh one. Calling it again, as onNewIntent and the verify_success event do, replaces
     * every tab with a new instance.
     */
    private void initFragment() {

        // 创建碎片集合
        if (fragments == null) {
            fragments = new ArrayList<>();
        }else {
            fragments.clear();
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        BaseV2Fragment informationServiceFragment;

        L.e("fragments size -- " + fragments.size());

        informationServiceFragment = new InformationServiceFragment();
        fragmentTags[0] = "informationServiceFragment";
        BaseV2Fragment informationServiceFragmentClear = (BaseV2Fragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[0]);
        if (informationServiceFragmentClear != null) {
            fragmentTransaction.remove(informationServiceFragmentClear);
        }
        fragments.add(informationServiceFragment);

        WebViewV2Fragment webViewV2Fragment = new WebViewV2Fragment();
        // Tabs 1 and 2 use the same web fragment type and are told apart only by the path key and
        // title set here.
        webViewV2Fragment.setUrl("process");
        webViewV2Fragment.setTitle(getResources().getString(R.string.main_v2_center));
        fragmentTags[1] = "centerFragment";
        BaseV2Fragment centerFragmentClear = (BaseV2Fragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[1]);
        if (centerFragmentClear != null) {
            fragmentTransaction.remove(centerFragmentClear);
        }
        fragments.add(webViewV2Fragment);

        WebViewV2Fragment mWebNoticeFragment = new WebViewV2Fragment();
        mWebNoticeFragment.setUrl("announcement");
        mWebNoticeFragment.setTitle(getResources().getString(R.string.main_v2_announcement));
        fragmentTags[2] = "noticeFragment";
        BaseV2Fragment noticeFragmentClear = (BaseV2Fragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[2]);
        if (noticeFragmentClear != null) {
            fragmentTransaction.remove(noticeFragmentClear);
        }
        fragments.add(mWebNoticeFragment);

        MineFragmentV2 mineFragment = new MineFragmentV2();
        fragmentTags[3] = "mineFragment";
        BaseV2Fragment mineFragmentClear = (BaseV2Fragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[3]);
        if (mineFragmentClear != null) {
            fragmentTransaction.remove(mineFragmentClear);
        }
        fragments.add(mineFragment);

        // commitNow applies the removals synchronously, before a following tab selection looks the
        // tags up again; a queued commit could still find the old fragments.
        fragmentTransaction.commitNow();
    }

    /**
     * Re-reads both lock flags on every call. Tab 0, or a cleared verify flag, switches at once;
     * with verify on and fingerprint lock on, it opens the fingerprint prompt and the switch waits
     * for fingerprintCallback; with verify on but fingerprint lock off, it also switches at once.
     */
    private void changeFragment() {
        // [0]是服务界面，不用验证
        isFingerPassword = InfoUtils.getIsPatternLockVerify();
        isFingerPrintLock = InfoUtils.getIsFingerprintVerify();
        if (InfoUtils.getIsVerify() && fragmentIndex != 0) {
            if(isFingerPrintLock) {
                // The prompt's alternative-button label names the fallback that onUsepwd will
                // open: pattern verification when the pattern flag is on, otherwise password
                // verification.
                String usePasswordName = isFingerPassword ? "手势验证" : "密码验证";
                new FingerprintVerifyManager
                        .Builder(MainV2Activity.this)
                        .callback(fingerprintCallback)
                        .fingerprintColor(ContextCompat.getColor(getApplicationContext(), R.color.biometricprompt_color_primary))
                        .usepwdVisible(true)
                        .usepwdText(usePasswordName)
                        .build();
            }else {
                jumpToFragment();
            }
        }else {
            jumpToFragment();
        }

    }

    /**
     * Shows the fragment for fragmentIndex: an attached fragment with that tab's tag is reused and
     * shown; otherwise the instance from fragments is added under the tag. Example: the first
     * visit to tab 3 adds the MineFragmentV2 under mineFragment, and a later visit finds it by tag
     * and only shows it, while the previous tab is hidden.
     */
    private void jumpToFragment() {
        // 显示和添加碎片逻辑
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (null != mCurrentFragment) {
            transaction.hide(mCurrentFragment);
        }

        BaseV2Fragment mFragment = (BaseV2Fragment) getSupportFragmentManager().findFragmentByTag(fragmentTags[fragmentIndex]);

        if (null == mFragment) {
            mFragment = fragments.get(fragmentIndex);
        }

        mCurrentFragment = mFragment;

        if (!mFragment.isAdded()) {
            transaction.add(R.id.main_v2_content_fl, mFragment, fragmentTags[fragmentIndex]);
        } else {
            transaction.show(mFragment);
        }

        // A state-loss commit lets this run from result and network callbacks that may arrive
        // after the activity saved its state, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }

    //指纹解锁回调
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
            //验证成功
            mPresenter.checkSingleDeviceByGrantToken(MainV2Activity.this);
        }

        @Override
        public void onFailed() {

        }

        @Override
        public void onCancel() {
            // Selecting tab 0 goes through onClick with index 0, which never needs verification,
            // so cancelling cannot loop back into the prompt.
            selectBNV.setSelectedItemId(R.id.menu_information_service);

        }

        @Override
        public void onUsepwd() {
            //密码验证 分两种密码验证和手势密码验证
            isFingerPassword = InfoUtils.getIsPatternLockVerify();
            Bundle patternLockBundle = new Bundle();

            // Verify mode: the opened screen checks an existing lock, and its result comes back
            // through onActivityResult.
            patternLockBundle.putString(PatternLockActivity.PatternLockBundle.ACTIVITY_PATTERN_LOCK_KEY, PatternLockActivity.PatternLockBundle.ACTIVITY_PATTERN_LOCK_VALUE_VERIFY);

            if (isFingerPassword) {
                // Opens the pattern screen's action when the pattern flag is on, otherwise the
                // password screen's action; either result lands in onActivityResult.
                OpenActivityManager.openForResult(MainV2Activity.this, "cn.edu.belriza.PKUAndroid.Finger", patternLockBundle);
            } else {
                OpenActivityManager.openForResult(MainV2Activity.this, "cn.edu.belriza.PKUAndroid.Verify", patternLockBundle);
            }

        }
    };

    @Override
    public void onClick(View view) {
        // Runs the base handler first, then switches on the view id; ids not listed below pass
        // through without effect here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.menu_information_service:
                fragmentIndex = 0;
                changeFragment();
                break;
            case R.id.menu_center_v2:
                fragmentIndex = 1;
                changeFragment();
                break;
            case R.id.menu_notice:
                fragmentIndex = 2;
                changeFragment();
                break;
            case R.id.menu_mine:
                fragmentIndex = 3;
                changeFragment();

                // Only the mine tab records an access log, and it does so whether or not
                // verification then lets the tab open.
                saveAccessLog(new InformationServiceItemBean("Mine", "我的"));
                break;
            case R.id.dialog_message_footer_2b_cancel_tv:
                // Declining only closes the prompt and leaves every lock flag unchanged.
                messageDialog.dismiss();
                break;
            case R.id.dialog_message_footer_2b_confirm_tv:
                messageDialog.dismiss();
                // Without fingerprint hardware, as recorded by showWarn, confirm opens pattern-lock
                // setup instead.
                if (InfoUtils.getIsFingerprintHardware()) {
                    // Enabling by fingerprint: the results go to fingerprintOpenCallback, which
                    // turns the fingerprint flag on after a success.
                    new FingerprintVerifyManager.Builder(MainV2Activity.this)
                            .callback(fingerprintOpenCallback)
                            .fingerprintColor(ContextCompat.getColor(this, R.color.biometricprompt_color_primary))
                            .usepwdVisible(true)
                            .usepwdText("手势验证")
                            .build();
                } else {
                    fingerprintOpenCallback.onUsepwd();
                }
                break;
        }
    }

    /**
     * Consumes every back press: a web tab first walks back through its own history, and the press
     * counts toward exiting only when goBack reports nothing to go back to.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 点击了返回键
            if (mCurrentFragment instanceof WebViewV2Fragment) {
                boolean hasBack = ((WebViewV2Fragment) mCurrentFragment).goBack();
                if (!hasBack) {
                    exitApp();
                }
            } else {
                exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        // Two presses within 2000 ms exit. Example: a press at 10,000 ms toasts and stores 10,000;
        // a press at 11,500 gives 1,500, which is not over 2000, so finish runs; a press at 12,500
        // would instead toast again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Resets the warn flag and returns to tab 0, which switches without verification.
     */
    public void setFirst() {
        isFirstWarn = true;
        selectBNV.setSelectedItemId(R.id.menu_information_service);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e("Main Activity requestCode == " + requestCode + " resultCode == " + resultCode);
        // Only the two lock screens' request codes are handled; each result-code check below is
        // tested independently.
        if (requestCode == ActivityRequestCode.ACTIVITY_FINGER_REQUEST_CODE || requestCode == ActivityRequestCode.ACTIVITY_VERIFY_REQUEST_CODE) {
            //密码或者手势开启
            if (resultCode == ActivityRequestCode.ACTIVITY_FINGER_RESULT_CODE_SET_SUCCESS) {
                isFingerPassword = InfoUtils.getIsPatternLockVerify();
            }
            //手势验证成功,进入登陆完成的首页
            if (resultCode == ActivityRequestCode.ACTIVITY_FINGER_RESULT_CODE_VERIFY_SUCCESS || resultCode == ActivityRequestCode.ACTIVITY_VERIFY_RESULT_CODE_SUCCESS) {
                // Completes the tab switch that changeFragment deferred, using the fragmentIndex
                // still set from the tap.
                jumpToFragment();
            }
            //手势验证失败，选择异地登录,返回服务界面
            if (resultCode == ActivityRequestCode.ACTIVITY_FINGER_RESULT_CODE_VERIFY_CANCEL || resultCode == ActivityRequestCode.ACTIVITY_VERIFY_RESULT_CODE_CANCEL) {
                selectBNV.setSelectedItemId(R.id.menu_information_service);
                // Passing the result to onNewIntent rebuilds all fragments and reselects tab 0,
                // dropping the attempt to open the guarded tab.
                onNewIntent(data);


            }

        }
    }

    /**
     * Reached after a successful fingerprint and the grant-token check; clearing the verify flag
     * means later tab taps skip verification until the flag is set again.
     */
    @Override
    public void onGetGrantTokenSuccess() {
        InfoUtils.setIsVerify(false);
        jumpToFragment();
    }

    @Override
    public void onGetGrantTokenError(String error) {
        // The base handler runs first, and then the user is sent back to tab 0.
        super.onGetGrantTokenError(error);
        selectBNV.setSelectedItemId(R.id.menu_information_service);
    }

    /**
     * Prompt views found in initView; showWarn sets the content text, and the buttons route to
     * onClick.
     */
    TextView dialogConfirmTV;
    TextView dialogCancelTV;
    TextView dialogContentTV;

    /**
     * Checks for fingerprint hardware each time the prompt is shown and stores the result, which
     * the confirm button reads to choose fingerprint or pattern setup.
     */
    @Override
    public void showWarn() {

        String warnText;
        if (FingerprintManagerCompat.from(this).isHardwareDetected()) {
            //有指纹功能，优先开启指纹解锁
            warnText = "为避免反复输入验证密码,是否开启指纹验证?";
            InfoUtils.setIsFingerprintHardware(true);
        } else {
            //没有指纹功能，开启手势解锁
            warnText = "为避免反复输入验证密码,是否开启手势验证?";
            InfoUtils.setIsFingerprintHardware(false);
        }

        dialogContentTV.setText(warnText);
        messageDialog.show();
        isFirstWarn = false;
    }

    //指纹解锁回调
    private final FingerprintCallback fingerprintOpenCallback = new FingerprintCallback() {
        @Override
        public void onHwUnavailable() {
            T.showToast(getString(R.string.biometricprompt_verify_error_no_hardware));
        }

        @Override
        public void onNoneEnrolled() {
            messageDialog.dismiss();
            //手机没有录入指纹
            InfoUtils.setIsVerify(true);

            AlertDialog.Builder dialog = new AlertDialog.Builder(MainV2Activity.this);
            dialog.setTitle(getString(R.string.biometricprompt_tip));

            dialog.setMessage(getString(R.string.biometricprompt_finger_add));

            dialog.setCancelable(false);

            dialog.setNegativeButton(getString(R.string.biometricprompt_finger_add_confirm), (dialogInterface, i) -> {

                // A standard Settings action that opens the system fingerprint enrollment screen;
                // no result is awaited.
                Intent intent = new Intent("android.settings.FINGERPRINT_ENROLL");
                startActivity(intent);

            });
            dialog.setPositiveButton(getString(R.string.biometricprompt_cancel), (dialogInterface, i) -> {
                dialogInterface.dismiss();
            });

            dialog.create().show();
        }

        @Override
        public void onSucceeded() {

            // Clears the verify flag and turns fingerprint lock on, so changeFragment prompts only
            // once the verify flag is set again.
            InfoUtils.setIsVerify(false);
            InfoUtils.setIsFingerprintVerify(true);

            T.showToast(getString(R.string.biometricprompt_verify_success));
        }

        @Override
        public void onFailed() {

        }

        @Override
        public void onCancel() {
            selectBNV.setSelectedItemId(R.id.menu_information_service);
        }

        @Override
        public void onUsepwd() {
            Bundle patternLockBundle = new Bundle();
            // Open mode: the pattern screen sets up a new lock instead of checking one, and
            // onActivityResult refreshes isFingerPassword on the set-success result.
            patternLockBundle.putString(PatternLockActivity.PatternLockBundle.ACTIVITY_PATTERN_LOCK_KEY, PatternLockActivity.PatternLockBundle.ACTIVITY_PATTERN_LOCK_VALUE_OPEN);
            OpenActivityManager.openForResult(MainV2Activity.this, "cn.edu.belriza.PKUAndroid.Finger", patternLockBundle);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        L.e("onNewIntent");

        initFragment();
        setFirst();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events arrive only while the activity is
        // visible; the pairing keeps one registration, since EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getMessage().equals(BaseObserver.RespondCode.CODE_101)) {
            new MessageDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .setTitle("登录验证")
                    .setMessage(R.string.dialog_valid_message)
                    .setMessageGravity(Gravity.LEFT)
                    // 确定按钮文本
                    .setConfirm(R.string.dialog_valid_type_face)
                    .setCancel(R.string.dialog_valid_type_code)
                    .setListener(new MessageDialog.OnListener() {

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            Bundle bundle = new Bundle();
                            bundle.putString(FaceVerifyUserActivity.FACE_VERIFY_USER_KEY_TYPE, FaceVerifyUserActivity.FACE_VERIFY_USER_VALUE_AFTER_LOGIN);
                            // This is the common.manager OpenActivityManager singleton, a
                            // different class from the imported one used elsewhere in this
                            // activity.
                            cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager.getInstance().openActivity(FaceVerifyUserActivity.class, bundle);
                        }

                        @Override
                        public void onCancel(BaseDialog baseDialog) {
                            // Reused across events, and the isShowing check below keeps a second
                            // event from showing it twice.
                            if (dialogValidCode == null) {
                                dialogValidCode = new DialogValidCode(MainV2Activity.this);
                            }
                            dialogValidCode.setCancelable(false);
                            dialogValidCode.setCanceledOnTouchOutside(false);

                            dialogValidCode.setDialogListener(new DialogValidCode.OnSelectDialogClickListener() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onReturn() {

                                }
                            });

                            if (!dialogValidCode.isShowing()) {
                                dialogValidCode.show();
                            }
                        }
                    })
                    .show();
        }
        if (event.getMessage().equals("verify_success")) {
            initFragment();
            setFirst();
        }
        if (event.getMessage().equals(getString(R.string.quite_app))) {
            if (dialogValidCode != null && dialogValidCode.isShowing()) {
                // 取消已弹出的 浮层
                dialogValidCode.dismiss();
            }
            // User info is cleared before the login screen is opened.
            InfoUtils.clearUserInfo();
            OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
        }
    }

    public void saveAccessLog(InformationServiceItemBean bean) {
        mCommonPresenter.saveAccessLog(bean);
    }
}
