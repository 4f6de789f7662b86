/*
 * Runs the screen for binding, unbinding or updating a phone token, verified either by an SMS code
 * or by face verification. initView builds the views and two dialogs, and initData wires the
 * listeners and then asks the presenter to check the token state. The presenter answers through
 * bind, unBind or bindUnSame, which pick which buttons show. The SMS path goes from sending a
 * code, through the countdown in getCodeTime, to verifyCode; the face path goes from the camera
 * permission to FaceVerifyUserActivity and back to verifyCodeFaceResult. Success callbacks set
 * isFinish, so confirming the message dialog then closes the screen.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.screct_key;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager.ActivityRequestCode;
import cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.ui.face.FaceVerifyUserActivity;
import cn.edu.belriza.PKUAndroid.utils.T;
import cn.edu.belriza.PKUAndroid.utils.code.CodeVerificationUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class OtpActivity extends BaseV2Activity<OtpPresenter> implements OtpView {

    /**
     * Created in initData, not initView, so it stays null until then; only the face-verification
     * click uses it.
     */
    RxPermissions rxPermissions;

    ImageView backIV;

    // 标题文本
    TextView titleTV;

    // 手机验证
    TextView smsSubmitTV;

    // 人脸验证
    TextView faceSubmitTV;

    // 解绑验证
    TextView unbindSubmitTV;

    // 短信验证根布局
    LinearLayout authenticSmsRootLL;
    // 输入验证码
    EditText authenticSmsCodeET;
    // 发送验证码
    TextView authenticSmsSendCodeTV;
    // 确认验证
    TextView authenticSmsConfirmTV;
    // 取消验证
    TextView authenticSmsCancelTV;

    /**
     * Shared by error messages and success messages; isFinish decides whether confirming it also
     * closes the activity.
     */
    DialogPlus messageDialog;
    TextView dialogContentTV;
    TextView dialogConfirmTV;

    // 是否已经进行了相关操作
    boolean isFinish = false;

    /**
     * Shown only while the camera permission is not yet granted, to explain the request; the
     * permission callback dismisses it.
     */
    DialogPlus grantDialog;
    TextView grantContentTV;

    @Override
    protected OtpPresenter createPresenter() {
        return new OtpPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_otp;
    }

    @Override
    public void initView() {
        super.initView();
        backIV = (ImageView) findViewById(R.id.layout_title_back_iv);
        // 标题文本
        titleTV = (TextView) findViewById(R.id.layout_title_title_tv);
        // 手机验证
        smsSubmitTV = (TextView) findViewById(R.id.activity_otp_sms_submit);
        // Every action button starts hidden, so nothing can be clicked until the presenter's check
        // picks bind, unBind or bindUnSame.
        smsSubmitTV.setVisibility(View.GONE);
        // 人脸验证
        faceSubmitTV = (TextView) findViewById(R.id.activity_otp_face_submit);
        faceSubmitTV.setVisibility(View.GONE);
        // 解绑验证
        unbindSubmitTV = (TextView) findViewById(R.id.activity_otp_unbind_submit);
        unbindSubmitTV.setVisibility(View.GONE);

        // 短信验证根布局
        authenticSmsRootLL = (LinearLayout) findViewById(R.id.activity_otp_authentic_sms_ll);
        // The SMS panel appears only after the SMS button is chosen.
        authenticSmsRootLL.setVisibility(View.GONE);
        // 输入验证码
        authenticSmsCodeET = (EditText) findViewById(R.id.activity_otp_authentic_sms_code_et);
        // 发送验证码
        authenticSmsSendCodeTV = (TextView) findViewById(R.id.activity_otp_authentic_sms_send_code_tv);
        // 确认验证
        authenticSmsConfirmTV = (TextView) findViewById(R.id.activity_otp_authentic_sms_confirm_tv);
        // 取消验证
        authenticSmsCancelTV = (TextView) findViewById(R.id.activity_otp_authentic_sms_cancel_tv);

        // 中间弹框内容
        View messageContentView = View.inflate(this, R.layout.dialog_message, null);
        ViewHolder messageContentHolder = new ViewHolder(messageContentView);

        // 底部确定按钮
        View messageFooterView = View.inflate(this, R.layout.dialog_message_footer, null);

        // With cancelable off, the footer confirm button is the only way to dismiss it, so the
        // confirm handler is the single place where a finished action closes the screen.
        messageDialog = DialogPlus.newDialog(this)
                .setGravity(Gravity.CENTER)
                .setContentHolder(messageContentHolder)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                // 设置透明度背景
                .setOverlayBackgroundResource(R.color.dialog_background)
                // 点击窗口外部不消失
                .setCancelable(false)
                .setContentWidth(800)
                .setFooter(messageFooterView)
                .create();

        // These views live in the inflated dialog layouts, not in the activity layout, so they are
        // found on those views.
        dialogContentTV = (TextView) messageContentView.findViewById(R.id.dialog_message_content_tv);
        dialogConfirmTV = (TextView) messageFooterView.findViewById(R.id.dialog_message_footer_confirm_tv);

        // 权限申请弹框
        View titleView = View.inflate(this, R.layout.dialog_grant, null);
        ViewHolder holder = new ViewHolder(titleView);

        grantDialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.TOP)
                // 设置透明度背景
                .setOverlayBackgroundResource(R.color.dialog_background)
                // 点击窗口外部不消失
                .setCancelable(false)
                .create();

        grantContentTV = (TextView) titleView.findViewById(R.id.dialog_grant_content_tv);
    }

    @Override
    public void initData() {
        super.initData();
        // Must exist before any click arrives, because the face-verification click calls it
        // without a null check.
        rxPermissions = new RxPermissions(this);

        initListener();
        // Runs after the listeners are in place, so the buttons shown by the presenter's callback
        // respond at once.
        mPresenter.checkOtp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 点击事件监听
    private void initListener() {
        backIV.setOnClickListener(this);
        smsSubmitTV.setOnClickListener(this);
        faceSubmitTV.setOnClickListener(this);
        unbindSubmitTV.setOnClickListener(this);
        authenticSmsSendCodeTV.setOnClickListener(this);
        authenticSmsConfirmTV.setOnClickListener(this);
        authenticSmsCancelTV.setOnClickListener(this);
        dialogConfirmTV.setOnClickListener(this);

        // Set before anything happens, so leaving by back, cancel or bindError returns this error
        // code to the caller unless a later setResult replaces it.
        setResult(ActivityRequestCode.ACTIVITY_BIND_OTP_REQUEST_CODE_ERROR, new Intent());

        authenticSmsCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The confirm button is enabled only while the text is non-empty and passes
                // CodeVerificationUtils.verifyCode; clearing the field disables it again.
                if (!TextUtils.isEmpty(charSequence) && CodeVerificationUtils.verifyCode(charSequence.toString())) {
                    authenticSmsConfirmTV.setEnabled(true);
                } else {
                    authenticSmsConfirmTV.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_title_back_iv:
                finish();
                break;
            // 进行短信验证
            case R.id.activity_otp_sms_submit:
                // Choosing SMS hides every choice button and shows only the code-entry panel.
                smsSubmitTV.setVisibility(View.GONE);
                faceSubmitTV.setVisibility(View.GONE);
                unbindSubmitTV.setVisibility(View.GONE);
                authenticSmsRootLL.setVisibility(View.VISIBLE);
                break;
            // 进行人脸验证
            case R.id.activity_otp_face_submit:
                // The explanation dialog appears only when the permission is missing, but the
                // request below still runs when it is already granted and then emits true right
                // away.
                if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                    grantContentTV.setText("示例大学App需申请摄像头拍摄权限权限验证您的真实身以便获取、更新手机令牌。拒绝或者取消授权不影响使用其他服务");
                    grantDialog.show();
                }

                rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
                    if (grantDialog.isShowing()) {
                        grantDialog.dismiss();
                    }
                    if (granted) {
                        Bundle bundle = new Bundle();
                        bundle.putString(FaceVerifyUserActivity.FACE_VERIFY_USER_KEY_TYPE, FaceVerifyUserActivity.FACE_VERIFY_USER_VALUE_AFTER_LOGIN);
                        // The request code is what lets onActivityResult tell this result apart
                        // from others.
                        OpenActivityManager.getInstance().openActivity(FaceVerifyUserActivity.class, bundle, ActivityRequestCode.ACTIVITY_FACE_COLLECTION_REQUEST_CODE);
                    } else {
                        T.showToast("您已拒绝相机使用权限,无法进行人脸采集,请前往设置中打开权限！");
                    }
                });
                break;
            // 解除绑定
            case R.id.activity_otp_unbind_submit:
                // Unbinding leads back to the SMS and face choices, so removal also needs one of
                // the two verifications.
                smsSubmitTV.setVisibility(View.VISIBLE);
                faceSubmitTV.setVisibility(View.VISIBLE);
                unbindSubmitTV.setVisibility(View.GONE);
                authenticSmsRootLL.setVisibility(View.GONE);
                break;
            // 发送验证码
            case R.id.activity_otp_authentic_sms_send_code_tv:
                // Disabled at once so repeated taps cannot send twice; getCodeTime(-1) or
                // showMessageDialog enables it again.
                authenticSmsSendCodeTV.setEnabled(false);
                mPresenter.sendCode(this);
                break;
            // 短信验证，确认验证
            case R.id.activity_otp_authentic_sms_confirm_tv:
                // The code is trimmed first, so surrounding spaces typed or pasted are not sent.
                mPresenter.verifyCode(authenticSmsCodeET.getText().toString().trim());
                break;
            // 短信验证，取消验证
            case R.id.activity_otp_authentic_sms_cancel_tv:
                finish();
                break;
            case R.id.dialog_message_footer_confirm_tv:
                messageDialog.dismiss();
                // isFinish is cleared before finishing, so a dialog that only showed an error
                // leaves the screen open.
                if (isFinish) {
                    isFinish = false;
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 已绑定，显示解绑页面
     */
    @Override
    public void bind() {
        // Hides the bind choices and the SMS panel and leaves only the unbind button.
        titleTV.setText("解绑手机令牌");
        smsSubmitTV.setVisibility(View.GONE);
        faceSubmitTV.setVisibility(View.GONE);
        unbindSubmitTV.setVisibility(View.VISIBLE);
        authenticSmsRootLL.setVisibility(View.GONE);
    }

    /**
     * 未绑定，显示绑定页面
     */
    @Override
    public void unBind() {
        titleTV.setText("绑定手机令牌");
        smsSubmitTV.setVisibility(View.VISIBLE);
        faceSubmitTV.setVisibility(View.VISIBLE);
        unbindSubmitTV.setVisibility(View.GONE);
        authenticSmsRootLL.setVisibility(View.GONE);
    }

    /**
     * 绑定信息不一致
     */
    @Override
    public void bindUnSame() {
        titleTV.setText("更新手机令牌");
        // Clears any pending success flag, so confirming the next error message does not close the
        // screen.
        isFinish = false;
        smsSubmitTV.setVisibility(View.VISIBLE);
        faceSubmitTV.setVisibility(View.VISIBLE);
        unbindSubmitTV.setVisibility(View.GONE);
        authenticSmsRootLL.setVisibility(View.GONE);
    }

    /**
     * 弹框显示
     */
    @Override
    public void showMessageDialog(String content) {
        dialogContentTV.setText(content);
        messageDialog.show();
        // Re-enables sending so that a failed send, reported through this dialog, can be retried.
        authenticSmsSendCodeTV.setEnabled(true);
    }

    @Override
    public void getCodeTime(int time) {
        // A time of -1 ends the countdown and restores a clickable button; any other value, such
        // as 30, shows "重发等待：30" and keeps it disabled.
        if (time == -1) {
            authenticSmsSendCodeTV.setClickable(true);
            authenticSmsSendCodeTV.setEnabled(true);
            authenticSmsSendCodeTV.setText("点击获取");
            authenticSmsSendCodeTV.setTextColor(getResources().getColor(R.color.colorPKURed));
        } else {
            authenticSmsSendCodeTV.setClickable(false);
            authenticSmsSendCodeTV.setEnabled(false);
            authenticSmsSendCodeTV.setText("重发等待：" + time);
            authenticSmsSendCodeTV.setTextColor(getResources().getColor(R.color.main_v2_bottom_item_text_color));
        }
    }

    @Override
    public void bindError(String message) {
        // Closes at once, so the caller gets the error result set in initListener.
        T.showToast(message);
        finish();
    }

    @Override
    public void bindSuccess(String message) {
        // Marks success so that confirming the dialog finishes the activity.
        isFinish = true;
        dialogContentTV.setText(message);
        messageDialog.show();
    }

    @Override
    public void unBindSuccess() {
        // As with binding, the success flag makes the dialog's confirm button close the screen.
        isFinish = true;
        dialogContentTV.setText("解除绑定成功!");
        messageDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only face-collection results are handled: success goes on to the presenter, error or
        // cancel leaves the user on this screen to choose again, and other result codes are
        // ignored.
        if (requestCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_REQUEST_CODE) {
            if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_SUCCESS) {
                mPresenter.verifyCodeFaceResult(true);
            } else if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_ERROR) {
                T.showToast("人脸验证失败,请选择合适的方式进行认证!");
            } else if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_CANCEL) {
                T.showToast("人脸验证取消,请选择合适的方式进行认证!");
            }
        }
    }
}
