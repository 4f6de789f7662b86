/*
 * Drives the signed-in user's account settings screen. It finds its views, wires row clicks and
 * three switches, and shows the data that MinePresenter sends back through the MineView callbacks.
 * Each onStart asks the presenter for user info. getUserInfo then fills in the name, the
 * department and the switch states, and requests the displayed ID, which arrives later in
 * getChangeId. Most clicks open other screens by action string through OpenActivityManager, while
 * cache, logout and lock changes go to the presenter. The isFirst flag is shared by the switch
 * listeners and getUserInfo, so the first restore of saved switch states never launches the
 * pattern-lock or fingerprint setup.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Fragment;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.bean.phone.PhoneNumBean;
import cn.edu.belriza.PKUAndroid.bean.token.UserInfoBean;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.MessageDialog;
import cn.edu.belriza.PKUAndroid.ui.face.after.UpdateUserFaceActivity;
import cn.edu.belriza.PKUAndroid.ui.verify.biometric_prompt.FingerprintCallback;
import cn.edu.belriza.PKUAndroid.ui.verify.biometric_prompt.FingerprintVerifyManager;
import cn.edu.belriza.PKUAndroid.ui.verify.patternLock_verify.PatternLockActivity;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.anim.DefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Objects;

/**
 * Serves both as the MineView the presenter reports to and as the single click listener for every
 * row, dispatched by view ID in onClick.
 */
public class MineFragmentV2 extends BaseV2Fragment<MinePresenter> implements MineView, View.OnClickListener {


    /*控件*/
    LinearLayout idRootLL;
    TextView nameTV;
    TextView idTV;
    TextView deptTV;

    LinearLayout resetPasswordLL;

    Switch patternLockSwitch;
    Switch fingerPrintSwitch;

    Switch assistanceFloatSwitch;
    LinearLayout assistanceFloatLL;

    LinearLayout fingerprintLL;
    LinearLayout resetPatternLockLL;
    TextView resetPatternLockTV;

    LinearLayout faceLL;
    LinearLayout bindPhoneLL;
    LinearLayout scanSignature;
    TextView showPhoneTV;

    LinearLayout keyLL;
    TextView keyTV;
    TextView keyTimeTV;
    TextView keyMessageTV;

    LinearLayout cleanCacheLL;

    LinearLayout policyLL;
    LinearLayout userAgreementLL;
    LinearLayout aboutLL;

    LinearLayout xbTestLL;
    LinearLayout aedTestLL;

    LinearLayout mLLCheckMailBlock;

    TextView logoutTV;

    /**
     * Host activity, set in initView. It is the context for the permission panel, the fingerprint
     * manager and the float.
     */
    FragmentActivity mActivity;
    /**
     * Explanation panel pinned to the top of the screen. It cannot be cancelled, so it closes only
     * when the camera request's subscriber dismisses it.
     */
    DialogPlus grantDialog;
    TextView grantContentTV;
    /**
     * Created in initData and read by the face row click, so that click relies on initData having
     * run.
     */
    RxPermissions rxPermissions;
    /**
     * Stays true until the end of the first getUserInfo call. While it is true, turning the
     * pattern or fingerprint switch on only moves the check mark, so restoring a saved true state
     * opens no setup screen.
     */
    boolean isFirst = true;
    /**
     * One bundle shared by openModule and openSimpleWeb. Each clears it first, so only the current
     * "module" entry is passed on.
     */
    Bundle mBundle;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home_mine_v2;
    }

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mActivity = getActivity();
        idRootLL = mView.findViewById(R.id.fragment_home_mine_id_root_ll);
        nameTV = mView.findViewById(R.id.fragment_home_mine_name_tv);
        // The name doubles as a tap target that leads to login or to user info in onClick, so it
        // is drawn underlined.
        nameTV.setPaintFlags(nameTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        idTV = mView.findViewById(R.id.fragment_home_mine_id_tv);
        deptTV = mView.findViewById(R.id.fragment_home_mine_dept_tv);

        resetPasswordLL = mView.findViewById(R.id.fragment_home_mine_reset_password_ll);
        patternLockSwitch = mView.findViewById(R.id.fragment_home_mine_pattern_lock_switch);
        fingerPrintSwitch = mView.findViewById(R.id.fragment_home_mine_finger_print_switch);
        assistanceFloatLL = mView.findViewById(R.id.fragment_home_mine_assistance_float_ll);
        // Only the row is hidden. The switch inside it still gets its listener, and getUserInfo
        // can still check it, which shows the float.
        assistanceFloatLL.setVisibility(View.GONE);
        assistanceFloatSwitch = mView.findViewById(R.id.fragment_home_mine_assistance_float_switch);
        fingerprintLL = mView.findViewById(R.id.fragment_home_mine_finger_print_ll);
        resetPatternLockLL = mView.findViewById(R.id.fragment_home_mine_reset_pattern_lock_ll);
        resetPatternLockTV = mView.findViewById(R.id.fragment_home_mine_reset_pattern_lock_tv);
        faceLL = mView.findViewById(R.id.fragment_home_mine_set_face_ll);
        bindPhoneLL = mView.findViewById(R.id.fragment_home_mine_bind_phone_ll);
        scanSignature = mView.findViewById(R.id.fragment_home_mine_scan_signature_ll);
        if (Objects.equals(InfoUtils.getUserInfoBean().getIdentityStatus(), "在校")) {
            scanSignature.setVisibility(View.VISIBLE);
        } else {
            scanSignature.setVisibility(View.GONE);
        }
        //隐藏扫描签到入口
        scanSignature.setVisibility(View.GONE);
        showPhoneTV = mView.findViewById(R.id.fragment_home_mine_show_phone_tv);
        keyLL = mView.findViewById(R.id.fragment_home_mine_key_ll);
        keyTV = mView.findViewById(R.id.fragment_home_mine_key_tv);
        keyTimeTV = mView.findViewById(R.id.fragment_home_mine_key_time_tv);
        keyMessageTV = mView.findViewById(R.id.fragment_home_mine_key_message_tv);
        cleanCacheLL = mView.findViewById(R.id.fragment_home_mine_clean_cache_ll);
        mLLCheckMailBlock = mView.findViewById(R.id.fragment_home_mine_check_mail_block);

        policyLL = mView.findViewById(R.id.fragment_home_mine_policy_ll);
        userAgreementLL = mView.findViewById(R.id.fragment_home_mine_UserAgreement_ll);
        aboutLL = mView.findViewById(R.id.fragment_home_mine_about_ll);
        xbTestLL = mView.findViewById(R.id.fragment_home_mine_xb_test_ll);
        aedTestLL = mView.findViewById(R.id.fragment_home_mine_aed_test);
        logoutTV = mView.findViewById(R.id.fragment_home_mine_logout_tv);

        // The panel content is inflated once and kept. grantContentTV comes from it so that the
        // face click can set the explanation text before showing the panel.
        View grantView = View.inflate(mActivity, R.layout.dialog_grant, null);
        ViewHolder holder = new ViewHolder(grantView);
        grantDialog = DialogPlus.newDialog(mActivity)
                .setContentHolder(holder)
                .setGravity(Gravity.TOP)
                .setOverlayBackgroundResource(R.color.dialog_background)
                .setCancelable(false)
                .create();
        grantContentTV = grantView.findViewById(R.id.dialog_grant_content_tv);
        // Listeners are attached last, after every lookup above, because initListener dereferences
        // each of these views.
        initListener();
    }

    private void initListener() {
        nameTV.setOnClickListener(this);
        logoutTV.setOnClickListener(this);
        resetPasswordLL.setOnClickListener(this);
        resetPatternLockLL.setOnClickListener(this);
        faceLL.setOnClickListener(this);
        bindPhoneLL.setOnClickListener(this);
        keyLL.setOnClickListener(this);
        mLLCheckMailBlock.setOnClickListener(this);
        cleanCacheLL.setOnClickListener(this);
        policyLL.setOnClickListener(this);
        scanSignature.setOnClickListener(this);
        userAgreementLL.setOnClickListener(this);
        aboutLL.setOnClickListener(this);
        xbTestLL.setOnClickListener(this);
        aedTestLL.setOnClickListener(this);
        // Unchecking always closes the lock through the presenter, then disables and greys the
        // reset row. Checking acts only once isFirst is cleared, and opens the pattern screen in
        // open mode. Re-enabling the reset row is left to getUserInfo.
        patternLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mPresenter.closePatternLock();
                    resetPatternLockLL.setClickable(isChecked);
                    resetPatternLockTV.setTextColor(getResources().getColor(R.color.main_v2_bottom_item_text_color));
                } else if (!isFirst) {
                    Bundle bundle = new Bundle();
                    bundle.putString(PatternLockActivity.PatternLockBundle.ACTIVITY_PATTERN_LOCK_KEY, PatternLockActivity.PatternLockBundle.ACTIVITY_PATTERN_LOCK_VALUE_OPEN);
                    OpenActivityManager.opens(MineFragmentV2.this, bundle, "cn.edu.belriza.PKUAndroid.Finger");
                }
            }
        });
        // Unchecking closes the fingerprint lock. Checking after isFirst builds a verify manager
        // whose outcome comes back through fingerprintCallback. A cancel there unchecks this
        // switch, which re-enters this listener with false and so calls closeFingerprintLock.
        fingerPrintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mPresenter.closeFingerprintLock();
                } else if (!isFirst) {
                    new FingerprintVerifyManager.Builder(mActivity)
                            .callback(fingerprintCallback)
                            .fingerprintColor(ContextCompat.getColor(mActivity, R.color.biometricprompt_color_primary))
                            .build();
                }
            }
        });
        // This switch has no isFirst guard, so the saved state restored by getUserInfo also runs
        // it, and a stored true shows the float immediately. The flag is saved before the float is
        // shown or dismissed.
        assistanceFloatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    InfoUtils.setIsIntelligentAssistant(false);
                    EasyFloat.dismiss();
                } else {
                    InfoUtils.setIsIntelligentAssistant(true);
                    // The float is built on the application context and shown only while the app
                    // is in the foreground. It is anchored at the bottom end corner with offsets
                    // 30 and -400 and uses the float_custom_1 layout.
                    EasyFloat.with(mActivity.getApplicationContext())
                            // 设置浮窗显示类型，默认只在当前Activity显示，可选一直显示、仅前台显示、仅后台显示
                            .setShowPattern(ShowPattern.FOREGROUND)
                            .setSidePattern(SidePattern.RESULT_SIDE)     //设置吸附模式(左对齐还是右对齐)
                            .setDragEnable(true)                     // 设置浮窗是否可拖拽
                            .setAnimator(null)                       // 设置拖拽边缘吸附动画，系统默认DefaultAnimator
                            .setGravity(Gravity.END | Gravity.BOTTOM, 30, -400)
                            .setAnimator(new DefaultAnimator())
                            .setImmersionStatusBar(true)             //设置是否沉浸式状态栏
                            .setLayout(R.layout.float_custom_1)
                            .registerCallbacks(new OnFloatCallbacks() {
                                // Set by drag and cleared on each ACTION_DOWN, so touchEvent can
                                // tell whether the current gesture moved the float.
                                private boolean dragged;

                                @Override
                                public void createdResult(boolean isCreated, @Nullable String msg, @Nullable View view) {
                                }

                                @Override
                                public void show(@NonNull View view) {

                                }

                                @Override
                                public void hide(@NonNull View view) {

                                }

                                @Override
                                public void dismiss() {
                                }

                                @Override
                                public void touchEvent(@NonNull View view, @NonNull MotionEvent event) {
                                    // Runs for every touch event on the float; only the finger's
                                    // lift after a tap, not a drag, opens the chat, so a tap opens it once.
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        dragged = false;
                                    } else if (event.getAction() == MotionEvent.ACTION_UP && !dragged) {
                                        OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Chat1");
                                    }
                                }

                                @Override
                                public void drag(@NonNull View view, @NonNull MotionEvent event) {
                                    dragged = true;

                                }

                                @Override
                                public void dragEnd(@NonNull View view) {

                                }
                            })
                            .show();
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Bound to this fragment. The face row uses it to check for and request the camera
        // permission.
        rxPermissions = new RxPermissions(this);
        // An existing bundle is reused but emptied, so running initData again leaves no stale
        // entry.
        if (mBundle == null) {
            mBundle = new Bundle();
        } else {
            mBundle.clear();
        }
        // When the stored flag says there is no fingerprint hardware, the whole fingerprint row is
        // hidden, switch included.
        if (!InfoUtils.getIsFingerprintHardware()) {
            fingerprintLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        L.e("Build.MODEL", String.valueOf(Build.MODEL.contains("x86")));
        Build.MODEL.contains("x86");
        // Runs on every start, so returning from login, the pattern screen or system settings
        // reloads the name, department and switch states.
        mPresenter.getUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Build.MODEL.contains("x86");
        // Ends the key countdown, which would otherwise go on for a screen that is gone.
        mPresenter.detachView();
    }

    @Override
    public void onClick(View v) {
        // Rows with no case here fall to default and do nothing.
        switch (v.getId()) {
            case R.id.fragment_home_mine_about_ll:
                OpenActivityManager.opens(this, "cn.edu.belriza.PKUAndroid.About");
                break;
            case R.id.fragment_home_mine_name_tv:
                // The placeholder text that getUserInfo sets when there is no user sends the tap
                // to login. Any other name opens the user info screen.
                if (nameTV.getText() == "未登录") {
                    OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
                } else {
                    OpenActivityManager.opens(this, "cn.edu.belriza.PKUAndroid.UserInfo");
                }
                break;
            case R.id.fragment_home_mine_bind_phone_ll:
                OpenActivityManager.opens(this, "cn.edu.belriza.PKUAndroid.BindPhone");
                break;
            case R.id.fragment_home_mine_clean_cache_ll:
                //清理缓存
                mPresenter.clearCache();
                break;
            case R.id.fragment_home_mine_UserAgreement_ll:
                // Each agreement row builds a minimal item holding only a link and a title, then
                // opens it in the simple web screen through openSimpleWeb, which fills the shared
                // mBundle.
                InformationServiceItemBean infoItem = new InformationServiceItemBean();
                infoItem.setPortletHref("https://portal.example/gateway_apps/docs/App_Android_User_Agreement.html");
                infoItem.setPortletName("用户协议");
                openSimpleWeb(infoItem);
                break;
            case R.id.fragment_home_mine_policy_ll:
                InformationServiceItemBean policyItem = new InformationServiceItemBean();
                policyItem.setPortletHref("https://portal.example/gateway_apps/docs/App_Android_Privacy_Policy.html");
                policyItem.setPortletName("隐私政策");
                openSimpleWeb(policyItem);
                break;
            case R.id.fragment_home_mine_logout_tv:
                // Logout needs confirmation, and only the confirm button calls the presenter.
                new MessageDialog.Builder(getActivity())
                        .setMessage("确定退出登录？")
                        .setCancel("取消")
                        .setConfirm("退出")
                        .setTitle(null)
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                mPresenter.logout();
                            }
                        })
                        .show();
                break;
            case R.id.fragment_home_mine_reset_password_ll:
                //重置密码
                OpenActivityManager.opens(this, "cn.edu.belriza.PKUAndroid.ResetPassword");
                break;
            case R.id.fragment_home_mine_reset_pattern_lock_ll:
                //重置手势密码
                Bundle bundle = new Bundle();
                bundle.putString(PatternLockActivity.PatternLockBundle.ACTIVITY_PATTERN_LOCK_KEY, PatternLockActivity.PatternLockBundle.ACTIVITY_PATTERN_LOCK_VALUE_RESET);
                // Reset uses openForResult in reset mode, while turning the lock on uses opens in
                // open mode. Both target the same action.
                OpenActivityManager.openForResult(this, "cn.edu.belriza.PKUAndroid.Finger", bundle);
                break;
            case R.id.fragment_home_mine_set_face_ll:
                //面容更新
                if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                    grantContentTV.setText("示例大学App需申请摄像头拍摄权限权限以便您更新存放在学校服务器中的人脸数据。拒绝或者取消授权不影响使用其他服务");
                    grantDialog.show();
                }
                rxPermissions
                        .request(Manifest.permission.CAMERA)
                        .subscribe(isAllGranted -> {
                            // The panel is dismissed first whatever the outcome, since the user
                            // cannot cancel it.
                            if (grantDialog.isShowing()) {
                                grantDialog.dismiss();
                            }
                            if (isAllGranted) {
                                // A different OpenActivityManager, the singleton from
                                // common.manager, opens the face update screen by class.
                                cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager.getInstance()
                                        .openActivity(UpdateUserFaceActivity.class);
                            } else {
                                T.showToast("您已拒绝相机使用权限,无法进行人脸采集,请前往设置中打开权限！");
                            }
                        });
                break;
            case R.id.fragment_home_mine_key_ll:
                //绑定key
                OpenActivityManager.opens(this, "cn.edu.belriza.PKUAndroid.BindOtp");
                break;
            case R.id.fragment_home_mine_xb_test_ll:
                //小帮功能测试
                OpenActivityManager.opens(this, "cn.edu.belriza.PKUAndroid.Assistant");
                break;
            case R.id.fragment_home_mine_aed_test:
                //aed功能测试
                OpenActivityManager.opens(this, "cn.edu.belriza.PKUAndroid.ResetPassword1");
                break;
            case R.id.fragment_home_mine_scan_signature_ll:
                OpenActivityManager.opens(this, "cn.edu.belriza.PKUAndroid.ScanSignature");
                break;
            case R.id.fragment_home_mine_check_mail_block:
                //个人邮箱黑名单管理
                OpenActivityManager.opens(this, "cn.edu.belriza.PKUAndroid.CheckMailBlock3");
                break;
            default:
                break;
        }
    }

    @Override
    public void getUserInfo(@Nullable UserInfoBean infoBean, boolean isPatternLock, boolean isFingerprintLock, boolean isIntelligentAssistant) {
        L.e("getUserInfo -- " + infoBean);
        if (infoBean != null) {
            nameTV.setText(infoBean.getName());
            deptTV.setText(infoBean.getDept());
            mPresenter.getChangeId(infoBean.getIdentityId());
            idRootLL.setVisibility(View.VISIBLE);
        } else {
            // With no user, the ID row goes INVISIBLE and keeps its space, and login opens at
            // once. This repeats on each onStart for as long as no user is found.
            nameTV.setClickable(true);
            nameTV.setText("未登录");
            idRootLL.setVisibility(View.INVISIBLE);
            OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
        }
        // These setChecked calls run the switch listeners whenever the state changes. On the first
        // call isFirst is still true, so only the off paths and the float switch act.
        fingerPrintSwitch.setChecked(isFingerprintLock);
        patternLockSwitch.setChecked(isPatternLock);
        resetPatternLockLL.setClickable(isPatternLock);
        assistanceFloatSwitch.setChecked(isIntelligentAssistant);
        if (isPatternLock) {
            // The reset row text takes the active colour only while the pattern lock is on,
            // matching its clickable state set just above.
            resetPatternLockTV.setTextColor(getResources().getColor(R.color.item_home_center_title_color));
        } else {
            resetPatternLockTV.setTextColor(getResources().getColor(R.color.main_v2_bottom_item_text_color));
        }
        // Cleared only after every switch is set, so the guard covers this entire first restore.
        isFirst = false;
    }

    @Override
    public void getPhoneNumber(@Nullable PhoneNumBean phoneNumBean) {
        // A null bean clears the text, so an earlier number does not stay on screen.
        if (phoneNumBean != null) {
            showPhoneTV.setText(phoneNumBean.getPhone());
        } else {
            showPhoneTV.setText("");
        }
    }

    @Override
    public void logoutSuccess() {
        OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
    }

    @Override
    public void openModule(InformationServiceItemBean informationServiceItemBean) {
        mBundle.clear();
        mBundle.putSerializable("module", informationServiceItemBean);
        OpenActivityManager.opens(this, mBundle, "cn.edu.belriza.PKUAndroid.Web");
    }

    @Override
    public void openSimpleWeb(InformationServiceItemBean informationServiceItemBean) {
        mBundle.clear();
        mBundle.putSerializable("module", informationServiceItemBean);
        OpenActivityManager.opens(this, mBundle, "cn.edu.belriza.PKUAndroid.SimpleWeb");
    }

    @Override
    public void getChangeId(String changeId) {
        idTV.setText(changeId);
    }

    @Override
    public void unBindOtp() {
        // When no key is bound, the code and timer are made INVISIBLE, so they keep their space,
        // and the message is shown.
        keyTV.setVisibility(View.INVISIBLE);
        keyTimeTV.setVisibility(View.INVISIBLE);
        keyMessageTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindOtp() {
        keyTV.setVisibility(View.VISIBLE);
        keyTimeTV.setVisibility(View.VISIBLE);
        // When a key is bound, the message is GONE and takes no space.
        keyMessageTV.setVisibility(View.GONE);
    }

    @Override
    public void getChangeKeyCode(String code, String time) {
        keyTV.setText(code);
        // A seconds suffix is added to the time. For example, code "123456" with time "30" shows
        // as 123456 and 30s.
        keyTimeTV.setText(time + "s");
    }

    @Override
    public void logoutResult() {
        // Both logout callbacks do the same thing: they open the login screen.
        OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
    }

    @Override
    public void clearCacheResult() {
        // After the cache is cleared, the main screen is reopened through openMain.
        OpenActivityManager.openMain(this);
    }

    /**
     * Outcome handlers for the verify manager that is built when the fingerprint switch is turned
     * on.
     */
    private final FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        @Override public void onSucceeded() {
            // 验证成功
            InfoUtils.setIsFingerprintVerify(true);
            T.showToast(getString(R.string.biometricprompt_verify_success));
        }

        @Override public void onFailed() {
        }

        @Override public void onUsepwd() {
            // 使用密码验证
            T.showToast(getString(R.string.biometricprompt_verify_usepwd));
        }

        @Override public void onCancel() {
            // 验证取消，关闭开关
            fingerPrintSwitch.setChecked(false);
        }

        @Override public void onHwUnavailable() {
            // 该设备没有指纹模块
            T.showToast(getString(R.string.biometricprompt_verify_error_no_hardware));
        }

        @Override public void onNoneEnrolled() {
            // 当前设备还未录入指纹，跳转录入
            new AlertDialog
                    .Builder(getContext())
                    .setTitle(getString(R.string.biometricprompt_tip))
                    .setMessage(getString(R.string.biometricprompt_finger_add))
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.biometricprompt_finger_add_confirm), (di, i) -> {
                        Intent intent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
                        startActivity(intent);
                    })
                    .setPositiveButton(getString(R.string.biometricprompt_cancel), (di, i) -> {
                        fingerPrintSwitch.setChecked(false);
                        di.dismiss();
                    })
                    .create()
                    .show();
        }
    };
}
