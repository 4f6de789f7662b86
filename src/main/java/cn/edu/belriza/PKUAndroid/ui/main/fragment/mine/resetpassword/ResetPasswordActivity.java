/*
 * Lets a user set a new password after proving identity either by face verification or by an SMS
 * code. On start, a dialog that does not close itself asks for the method. Choosing SMS reveals
 * the code row and closes it. Choosing face goes through the presenter's grant-token check, then
 * the camera permission, then FaceVerifyUserActivity, and only a successful result closes the
 * dialog. verifyTypeCode is the shared state that decides both whether closing the dialog ends the
 * activity and which branch submit takes. A successful reset shows a countdown dialog whose
 * confirm logs out, and logoutSuccess opens the login screen.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.resetpassword;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager.ActivityRequestCode;
import cn.edu.belriza.PKUAndroid.bean.token.UserInfoBean;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.MessageDialog;
import cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.ui.face.FaceVerifyUserActivity;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.LogoutCountDownDialog;
import cn.edu.belriza.PKUAndroid.utils.T;
import cn.edu.belriza.PKUAndroid.utils.code.CodeVerificationUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class ResetPasswordActivity extends BaseV2Activity<ResetPasswordPresenter> implements ResetPasswordView {
    ImageView backIV;
    TextView titleTV;
    TextView changeIdTV;
    TextView sendCodeTV;
    TextView submitTV;
    EditText codeET;

    EditText newPasswordET;
    EditText newPasswordAgainET;
    private RxPermissions rxPermissions;

    LinearLayout llCode;//验证码的linearLayout
    /**
     * Chooser dialog, stored when either of its buttons is pressed; later callbacks check that it
     * is still showing before clearing the choice or closing it.
     */
    private BaseDialog showIngDialog;
    /**
     * Chosen method: empty means none yet or a failed or refused face attempt, otherwise one of
     * the two codes below; it is compared with equals, so it must stay non-null.
     */
    private String verifyTypeCode = "";
    private String VERIFY_TYPE_CODE_SMS = "1";
    private String VERIFY_TYPE_CODE_FACE = "2";
    /**
     * Passed as the chooser message when showVerifyTypeDialog builds the dialog; null until a face
     * attempt fails or is cancelled.
     */
    private String verifyTypeError = null;

    @Override
    protected ResetPasswordPresenter createPresenter() {
        return new ResetPasswordPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        backIV = findViewById(R.id.layout_title_back_iv);
        titleTV = findViewById(R.id.layout_title_title_tv);
        changeIdTV = findViewById(R.id.activity_reset_password_change_id_tv);
        sendCodeTV = findViewById(R.id.activity_reset_password_send_code_tv);
        codeET = findViewById(R.id.activity_reset_password_code_et);
        newPasswordET = findViewById(R.id.activity_reset_password_new_password_et);
        newPasswordAgainET = findViewById(R.id.activity_reset_password_new_password_again_et);
        llCode = findViewById(R.id.ll_code);

        submitTV = findViewById(R.id.activity_reset_password_submit_tv);
    }

    @Override
    public void initData() {
        super.initData();
        titleTV.setText("重置密码");
        // The code row stays hidden until the user picks SMS in the chooser.
        llCode.setVisibility(View.GONE);
        rxPermissions = new RxPermissions(this);
        // Asks the presenter for the stored user; the answer arrives in getUserInfoBean, which in
        // turn requests the change id.
        mPresenter.getUserInfoBean();
        initListener();
        // The chooser is shown straight away, so the page cannot be used until a method is chosen.
        showVerifyTypeDialog();
    }

    @Override
    public void onGetGrantTokenSuccess() {
        super.onGetGrantTokenSuccess();
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        Bundle bundle = new Bundle();
                        bundle.putString(FaceVerifyUserActivity.FACE_VERIFY_USER_KEY_TYPE, FaceVerifyUserActivity.FACE_VERIFY_USER_VALUE_AFTER_LOGIN);
                        // Started for a result so that onActivityResult can read the outcome under
                        // ACTIVITY_FACE_COLLECTION_REQUEST_CODE.
                        OpenActivityManager
                                .getInstance()
                                .openActivity(FaceVerifyUserActivity.class, bundle, ActivityRequestCode.ACTIVITY_FACE_COLLECTION_REQUEST_CODE);
                    } else {
                        // Clearing the choice while the chooser is still open means that closing
                        // it later ends the activity, and submit falls through to the
                        // missing-parameter toast.
                        if (showIngDialog != null && showIngDialog.isShowing()) {
                            verifyTypeCode = "";
                        }
                        T.showToast("您已拒绝相机使用权限,无法进行人脸采集,请前往设置中打开权限！");
                    }
                });
    }
    private void showVerifyTypeDialog() {
        new MessageDialog.Builder(getContext())
                // 设置点击按钮后不关闭对话框
                .setAutoDismiss(false)
                .setTitle("请选择验证方式")
                .setMessage(verifyTypeError)
                .setConfirm("人脸验证")
                .setCancel("短信")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // The face choice keeps the dialog open; onActivityResult dismisses it
                        // only after a successful verification.
                        verifyTypeCode = VERIFY_TYPE_CODE_FACE;
                        showIngDialog = dialog;
                        llCode.setVisibility(View.GONE);
                        mPresenter.checkSingleDeviceByGrantToken(ResetPasswordActivity.this);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // The SMS code is set before dismiss so the dismiss listener sees a valid
                        // choice and does not finish the activity.
                        verifyTypeCode = VERIFY_TYPE_CODE_SMS;
                        showIngDialog = dialog;
                        llCode.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                })
                .addOnDismissListener(new BaseDialog.OnDismissListener() {
                    @Override
                    public void onDismiss(BaseDialog dialog) {
                        // Runs on every dismissal. If no valid method is recorded, for example
                        // because the face check failed and verifyTypeCode was reset to empty, the
                        // activity finishes.
                        if(!verifyTypeCode.equals(VERIFY_TYPE_CODE_SMS) &&
                                !verifyTypeCode.equals(VERIFY_TYPE_CODE_FACE)){
                            finish();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onGetGrantTokenError(String msg) {
        super.onGetGrantTokenError(msg);
        // A failed grant-token check leaves the chooser open with no method recorded.
        if (showIngDialog != null && showIngDialog.isShowing()) {
            verifyTypeCode = "";
        }
    }


    private void initListener() {
        backIV.setOnClickListener(this);
        sendCodeTV.setOnClickListener(this);
        submitTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_back_iv:
                finish();
                break;
            case R.id.activity_reset_password_send_code_tv:
                // Disabled before the request so repeated taps do not send twice; getCodeTime
                // re-enables it when it receives -1.
                sendCodeTV.setClickable(false);
                mPresenter.sendCode();
                break;
            case R.id.activity_reset_password_submit_tv:
                // All three inputs are trimmed, so leading or trailing spaces never count toward
                // the length check or reach the request.
                String code = codeET.getText().toString().trim();
                String newPassword = newPasswordET.getText().toString().trim();
                String newPasswordAgain = newPasswordAgainET.getText().toString().trim();

                // Checks run in order: empty password, empty confirmation, mismatch, then length.
                // Each failure shakes the offending field, shows a toast and stops.
                if (TextUtils.isEmpty(newPassword)) {
                    T.showToast("密码不能为空!");
                    newPasswordET.startAnimation(AnimationUtils.
                            loadAnimation(getContext(), R.anim.shake_anim));
                    return;
                }
                if (TextUtils.isEmpty(newPasswordAgain)) {
                    newPasswordAgainET.startAnimation(AnimationUtils.
                            loadAnimation(getContext(), R.anim.shake_anim));
                    T.showToast("密码不能为空!");
                    return;
                }
                if (!newPassword.equals(newPasswordAgain)) {
                    newPasswordET.startAnimation(AnimationUtils.
                            loadAnimation(getContext(), R.anim.shake_anim));
                    newPasswordAgainET.startAnimation(AnimationUtils.
                            loadAnimation(getContext(), R.anim.shake_anim));
                    T.showToast("两次密码不一致!");
                    return;
                }
                // The length range is 8 to 16 inclusive: 'abcd1234' (8 characters) passes, while
                // 'abc1234' (7) or a 17-character entry shakes both fields.
                if (newPassword.length() >= 8 && newPassword.length() <= 16) {
                    // The face path sends only the password, since identity was already verified.
                    // The SMS path first checks the code locally, then hands both code and
                    // password to the presenter.
                    if(verifyTypeCode.equals(VERIFY_TYPE_CODE_FACE)){
                        mPresenter.resetPassword(newPassword);
                    } else if(verifyTypeCode.equals(VERIFY_TYPE_CODE_SMS)){
                        //检测code
                        if (CodeVerificationUtils.verifyCode(code)) {
                            mPresenter.verifyCode(code, newPassword);
                        } else {
                            codeET.startAnimation(AnimationUtils.
                                    loadAnimation(getContext(), R.anim.shake_anim));
                            T.showToast("请输入正确的验证码!");
                        }
                    } else{
                        // Reached when verifyTypeCode is empty, for example after a failed or
                        // refused face attempt.
                        T.showToast("参数缺失，请重新进入页面!");
                    }
                } else {
                    newPasswordET.startAnimation(AnimationUtils.
                            loadAnimation(getContext(), R.anim.shake_anim));
                    newPasswordAgainET.startAnimation(AnimationUtils.
                            loadAnimation(getContext(), R.anim.shake_anim));
                    T.showToast("请输入8~16位的密码!");
                }
                break;

        }
    }

    @Override
    public void getUserInfoBean(UserInfoBean userInfoBean) {
        // Without a non-empty identity id, no change id is requested and changeIdTV keeps its
        // layout text.
        if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getIdentityId())) {
            mPresenter.getChangeId(userInfoBean.getIdentityId());
        }
    }

    @Override
    public void getChangeId(String changeId) {
        changeIdTV.setText(changeId);
    }

    @Override
    public void getCodeTime(int time) {
        // -1 means the countdown is over; any other value is shown as the remaining wait and keeps
        // the button disabled.
        if (time != -1) {
            sendCodeTV.setClickable(false);
            sendCodeTV.setText("重发等待：" + time);
            sendCodeTV.setTextColor(getResources().getColor(R.color.main_v2_bottom_item_text_color));
        } else {
            sendCodeTV.setClickable(true);
            sendCodeTV.setText("发送手机验证码");
            sendCodeTV.setTextColor(getResources().getColor(R.color.item_home_center_title_color));
        }
    }

    @Override
    public void showMessageDialog(String message) {
        new MessageDialog.Builder(this)
                .setTitle(null)
                .setMessage(message)
                .setConfirm("确定")
                .setCancel(null)
                .show();
    }

    @Override
    public void resetSuccess() {
        new LogoutCountDownDialog.Builder(getActivity())
                .setOnKeyListener(new BaseDialog.OnKeyListener() {
                    @Override
                    public boolean onKey(BaseDialog dialog, KeyEvent event) {
                        return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
                    }
                })
                .setListener(new LogoutCountDownDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        mPresenter.logout();
                    }
                }).show();
    }

    @Override
    public void logoutSuccess() {
        T.showToast("密码修改成功,请重新登录!");
        // Opens the login screen by its class name string rather than by a class reference.
        cn.edu.belriza.PKUAndroid.base.OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or an unrecognised result code, finishes the activity.
        if (requestCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_REQUEST_CODE ) {
            if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_SUCCESS) {
                // Closing the chooser here keeps the face choice: verifyTypeCode still holds the
                // face code, so the dismiss listener does not finish.
                if (showIngDialog != null && showIngDialog.isShowing()) {
                    showIngDialog.dismiss();
                }
                llCode.setVisibility(View.GONE);
                T.showToast("认证成功，请继续操作");
            } else if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_ERROR) {//人脸识别认证不通过
                // Resetting the choice leaves the chooser open for another pick; if the chooser
                // were closed now, the activity would finish.
                verifyTypeCode = "";
                verifyTypeError = "认证失败，请重新认证";
                T.showToast(verifyTypeError);
            } else if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_CANCEL) {//取消认证
                verifyTypeCode = "";
                verifyTypeError = "认证取消";
                T.showToast(verifyTypeError);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password_v2;
    }
}
