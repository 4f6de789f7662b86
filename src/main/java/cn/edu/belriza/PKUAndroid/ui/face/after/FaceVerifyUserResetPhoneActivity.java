/*
 * Changes the user's phone number in three steps, each one a presenter call answered by a
 * FaceVerifyUserView callback. The send-code button checks the number, starts the countdown and
 * asks for a code. Submit checks the code format and calls getBindPhone. When binding succeeds,
 * registerPhoneBeforeLogin is called, and when that succeeds, result 1121 is set and a dialog
 * offers to finish the screen. The countdown is shared: the click handler starts it and
 * sendPhoneBeforeLoginResult stops it when sending fails.
 */
package cn.edu.belriza.PKUAndroid.ui.face.after;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.MessageDialog;
import cn.edu.belriza.PKUAndroid.ui.face.FaceVerifyUserPresenter;
import cn.edu.belriza.PKUAndroid.ui.face.FaceVerifyUserView;
import cn.edu.belriza.PKUAndroid.utils.T;
import cn.edu.belriza.PKUAndroid.utils.code.CodeVerificationUtils;
import cn.edu.belriza.PKUAndroid.view.CountdownView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * 活体检测模块专用重置手机号界面
 */
public class FaceVerifyUserResetPhoneActivity extends BaseV2Activity<FaceVerifyUserPresenter> implements FaceVerifyUserView {
    //新手机号
    private TextInputEditText etPhoneNumber;
    //验证码
    private TextInputEditText etCode;
    //提交按钮
    private MaterialButton btnSubmit;
    /**
     * Countdown on the send-code button. It starts on each accepted send and stops only when the
     * send callback reports failure.
     */
    private CountdownView cvCountdown;
    private TextView tvTitle;

    @Override
    protected FaceVerifyUserPresenter createPresenter() {
        return new FaceVerifyUserPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_reset_phone;
    }

    @Override
    public void initView() {
        super.initView();
        etPhoneNumber = findViewById(R.id.et_phone_number);
        etCode = findViewById(R.id.et_code);
        btnSubmit = findViewById(R.id.btn_submit);
        cvCountdown = findViewById(R.id.btn_send_code);
        tvTitle = findViewById(R.id.layout_title_title_tv);

        setOnClickListener(R.id.btn_submit, R.id.btn_send_code, R.id.layout_title_back_iv);
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText(R.string.reset_phone_title);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_send_code:
                String phoneNumber = etPhoneNumber.getText().toString();
                // An empty number and a malformed number get separate messages. The empty check
                // comes first, so isValidPhone is only called on non-empty text.
                if (TextUtils.isEmpty(phoneNumber)) {
                    etPhoneNumber.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    T.showToast(getString(R.string.reset_phone_num_empty));
                    return;
                }
                if (!CodeVerificationUtils.isValidPhone(phoneNumber)) {
                    etPhoneNumber.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    T.showToast(getString(R.string.reset_phone_num_error));
                    return;
                }
                // The countdown starts before the request is made, so the button is already
                // counting down while the request runs. A failed send stops it again in
                // sendPhoneBeforeLoginResult.
                cvCountdown.start();
                hideKeyboard(getCurrentFocus());
                mPresenter.sendPhoneBeforeLogin(phoneNumber);
                break;
            case R.id.btn_submit:
                String code = etCode.getText().toString();
                // Submit checks only the code; the phone field is not read again here, and only
                // the code is passed to getBindPhone.
                if (!CodeVerificationUtils.verifyCode(code)) {
                    T.showToast(getString(R.string.reset_phone_code_error));
                    etCode.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                    return;
                }
                mPresenter.getBindPhone(code);
                break;
            case R.id.layout_title_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void sendPhoneBeforeLoginResult(boolean isSuccess, String message) {
        if (!isSuccess) {
            cvCountdown.stop();
        }
        // An empty message from the presenter is replaced by the formatted hint, which reads the
        // phone field at the moment the callback runs. A non-empty message is shown as is, whether
        // the send succeeded or failed.
        message = TextUtils.isEmpty(message) ? getString(R.string.reset_phone_num_hint, etPhoneNumber.getText().toString()) : message;
        new MessageDialog.Builder(getContext())
                .setCanceledOnTouchOutside(false)
                .setTitle(null)
                // 消息内容
                .setMessage(message)
                // 确定按钮文本
                .setConfirm("关闭")
                // 设置 null 表示不显示取消按钮
                .setCancel(null)
                .show();
    }

    @Override
    public void getBindPhoneResult(boolean isSuccess, String message) {
        if (isSuccess) {
            // A successful binding step triggers the second request, called with an empty string.
            // Its outcome arrives in registerPhoneBeforeLoginResult.
            mPresenter.registerPhoneBeforeLogin("");
        } else {
            new MessageDialog.Builder(getContext())
                    .setCanceledOnTouchOutside(false)
                    .setTitle(null)
                    // 消息内容
                    .setMessage(message)
                    // 确定按钮文本
                    .setConfirm("关闭")
                    // 设置 null 表示不显示取消按钮
                    .setCancel(null)
                    .show();
        }
    }

    @Override
    public void registerPhoneBeforeLoginResult(boolean isSuccess, String message) {
        if (isSuccess) {
            // The result is set before the dialog, and the dialog's confirm action calls
            // postFinish, so the caller receives 1121 when the screen closes.
            setResult(1121);
            new MessageDialog.Builder(getContext()).setCanceledOnTouchOutside(false)
                    .setTitle(null)
                    .setMessage("您的手机号已修改")
                    .setConfirm("返回登录")
                    .setCancel(null).setListener(new MessageDialog.OnListener() {
                @Override
                public void onConfirm(BaseDialog dialog) {
                    postFinish();
                }
            }).show();
        } else {
            // On failure only a toast is shown, and the screen stays open so the user can submit
            // again.
            T.showToast(message);
        }
    }

}
