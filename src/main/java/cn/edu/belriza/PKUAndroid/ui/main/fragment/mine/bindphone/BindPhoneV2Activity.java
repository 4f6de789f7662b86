/*
 * Screen where a user enters a phone number and SMS code, requests the code, and binds the number
 * after a face check. Clicks go to BindPhonePresenter, which answers through the BindPhoneView
 * methods implemented here. getCodeTime drives the send button's countdown, bindSuccess offers
 * face verification, and registerPhonePostLoginSuccess closes the screen. Face verification opens
 * FaceVerifyUserActivity after a camera permission request, and onActivityResult either submits
 * the final registration or offers a retry. showIngDialog holds the dialog whose button last
 * started or cancelled verification, so that later steps can dismiss it.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.bindphone;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager.ActivityRequestCode;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.MessageDialog;
import cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.ui.face.FaceVerifyUserActivity;
import cn.edu.belriza.PKUAndroid.utils.code.CodeVerificationUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 绑定手机
 */
public class BindPhoneV2Activity extends BaseV2Activity<BindPhonePresenter> implements BindPhoneView {

    ImageView backIV;
    TextView titleTV, sendCodeTV, submitTV;
    EditText numberET, codeET;
    //弹窗
    private BaseDialog showIngDialog;
    /**
     * Created in initData; goFaceVerify calls it, so initData must have run before any face check.
     */
    RxPermissions rxPermissions;
    /**
     * Top-anchored, non-cancelable dialog built in initView; goFaceVerify dismisses it, if
     * showing, when the permission result arrives.
     */
    DialogPlus grantDialog;
    TextView grantContentTV;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone_v2;
    }

    @Override
    protected BindPhonePresenter createPresenter() {
        // The presenter receives this activity as its view.
        return new BindPhonePresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        backIV = findViewById(R.id.layout_title_back_iv);
        titleTV = findViewById(R.id.layout_title_title_tv);
        sendCodeTV = findViewById(R.id.activity_bind_phone_send_code_tv);
        submitTV = findViewById(R.id.activity_bind_phone_submit_tv);
        numberET = findViewById(R.id.activity_bind_phone_number_et);
        codeET = findViewById(R.id.activity_bind_phone_code_et);

        // The grant dialog inflates its own layout, so grantContentTV is found in that inflated
        // view and not in the activity layout.
        View view = View.inflate(this, R.layout.dialog_grant, null);
        ViewHolder holder = new ViewHolder(view);
        grantDialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.TOP)
                .setOverlayBackgroundResource(R.color.dialog_background)
                .setCancelable(false)
                .create();
        grantContentTV = view.findViewById(R.id.dialog_grant_content_tv);
    }

    @Override
    public void initData() {
        super.initData();
        titleTV.setText(R.string.reset_phone_title);
        rxPermissions = new RxPermissions(this);
        // Listeners are attached only after initView has found the views and rxPermissions exists.
        initListener();
    }

    /**
     * Dismisses any verification dialog still showing, toasts the error and closes the screen.
     */
    @Override
    public void onGetGrantTokenError(String error) {
        /*重置关闭弹窗*/
        if (showIngDialog != null && showIngDialog.isShowing()) {
            showIngDialog.dismiss();
        }
        cn.edu.belriza.PKUAndroid.utils.T.showToast(error);
        finish();
    }

    private void initListener() {
        backIV.setOnClickListener(this);
        sendCodeTV.setOnClickListener(this);
        submitTV.setOnClickListener(this);

        // Both watchers recompute submit's enabled state on every edit, so the button tracks both
        // fields together.
        codeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (verificationMatches()) {
                    submitTV.setEnabled(true);
                } else {
                    submitTV.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        numberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (verificationMatches()) {
                    submitTV.setEnabled(true);
                } else {
                    submitTV.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 判断填取的手机号和验证码格式是否正确
     */
    private boolean verificationMatches() {
        Editable code = codeET.getText();
        Editable phone = numberET.getText();

        // True only when the code is non-empty and passes verifyCode and the phone is non-empty
        // and passes isValidPhone; making either field invalid disables submit again.
        return !TextUtils.isEmpty(code) && CodeVerificationUtils.verifyCode(code.toString()) && !TextUtils.isEmpty(phone) && CodeVerificationUtils.isValidPhone(phone.toString());

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both branches trim the input before the presenter validates it, so surrounding spaces do
        // not fail the checks.
        switch (view.getId()) {
            case R.id.layout_title_back_iv:
                finish();
                break;
            case R.id.activity_bind_phone_send_code_tv:
//给服务器发送请求  获取验证码
                mPresenter.sendCode(this, numberET.getText().toString().trim());
                break;
            case R.id.activity_bind_phone_submit_tv:
//提交验证，去绑定
                mPresenter.submitBindPhone(numberET.getText().toString().trim(), codeET.getText().toString().trim());
                break;
        }
    }

    @Override
    public void getCodeTime(int time) {
        // -1 is the countdown's last value and restores the button; any other value, e.g. 5,
        // blocks clicks and shows "重发等待：5" in main_v2_bottom_item_text_color.
        if (time != -1) {
            sendCodeTV.setClickable(false);
            sendCodeTV.setText("重发等待：" + time);
            sendCodeTV.setTextColor(getResources().getColor(R.color.main_v2_bottom_item_text_color));

        } else {

            sendCodeTV.setClickable(true);
            sendCodeTV.setText("点击获取");
            sendCodeTV.setTextColor(getResources().getColor(R.color.colorPKURed));
        }
    }

    @Override
    public void showError(String error) {
        // Errors use the same message dialog as other prompts.
        showMessageDialog(error);
    }

    @Override
    public void showMessageDialog(String msg) {
        // Single-button dialog with no title and no cancel button.
        new MessageDialog.Builder(getContext())
                .setCanceledOnTouchOutside(false)
                .setTitle(null)
                .setMessage(msg)
                .setConfirm("确定")
                .setCancel(null)
                .show();
    }

    @Override
    public void bindSuccess() {

        // Auto-dismiss is off, so confirming does not close the dialog; confirm stores it in
        // showIngDialog for onActivityResult to dismiss, and cancel dismisses it but keeps the
        // screen open.
        new MessageDialog.Builder(getContext())
                .setCanceledOnTouchOutside(false)
                .setAutoDismiss(false)
                .setTitle(null)
                .setMessage(R.string.bind_phone_valid_message)
                .setConfirm("开始验证")
                .setCancel("取消")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        showIngDialog = dialog;
                        goFaceVerify();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        showIngDialog = dialog;
                        showIngDialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void registerPhonePostLoginSuccess() {
        // Last step of the flow: toast, then close the screen.
        cn.edu.belriza.PKUAndroid.utils.T.showToast("绑定成功");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 240：人脸认证请求；241 成功，242 失败，243 取消
        if (requestCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_REQUEST_CODE) {
            // showIngDialog was set by the onConfirm that launched verification; it is dismissed
            // before the final request is sent with the current field values.
            if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_SUCCESS) {
                showIngDialog.dismiss();
                mPresenter.registerPhonePostLogin(numberET.getText().toString().trim(), codeET.getText().toString().trim());
            } else if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_ERROR) {
                // Failure, cancel and any other result code each show a retry dialog: confirm
                // starts verification again, and cancel closes the screen.
                new MessageDialog.Builder(getContext())
                        .setCanceledOnTouchOutside(false)
                        .setAutoDismiss(false)
                        .setTitle("认证失败")
                        .setMessage(null)
                        .setConfirm("重新认证")
                        .setCancel("取消")
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                showIngDialog = dialog;
                                goFaceVerify();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                showIngDialog = dialog;
                                showIngDialog.dismiss();
                                finish();
                            }
                        })
                        .show();
            } else if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_CANCEL) {
                // Same as the failure dialog except for its title.
                new MessageDialog.Builder(getContext())
                        .setCanceledOnTouchOutside(false)
                        .setAutoDismiss(false)
                        .setTitle("认证取消")
                        .setMessage(null)
                        .setConfirm("重新认证")
                        .setCancel("取消")
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                showIngDialog = dialog;
                                goFaceVerify();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                showIngDialog = dialog;
                                showIngDialog.dismiss();
                                finish();
                            }
                        })
                        .show();
            } else {
                // Unrecognised result codes get the same dialog as a failure.
                new MessageDialog.Builder(getContext())
                        .setCanceledOnTouchOutside(false)
                        .setAutoDismiss(false)
                        .setTitle("认证失败")
                        .setMessage(null)
                        .setConfirm("重新认证")
                        .setCancel("取消")
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                showIngDialog = dialog;
                                goFaceVerify();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                showIngDialog = dialog;
                                showIngDialog.dismiss();
                                finish();
                            }
                        })
                        .show();
            }

        } else {
            // A result for any other request code closes the screen.
            finish();
        }
    }

    private void goFaceVerify() {
        // The camera permission must be granted before FaceVerifyUserActivity opens; on refusal
        // only a toast is shown, and the current dialog stays up.
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(result -> {

                    if (grantDialog.isShowing()) grantDialog.dismiss();

                    if (result) {
                        Bundle bundle = new Bundle();
                        // The type extra carries FACE_VERIFY_USER_VALUE_AFTER_LOGIN, and the
                        // request code routes the result back to onActivityResult.
                        bundle.putString(FaceVerifyUserActivity.FACE_VERIFY_USER_KEY_TYPE, FaceVerifyUserActivity.FACE_VERIFY_USER_VALUE_AFTER_LOGIN);
                        OpenActivityManager.getInstance().openActivity(FaceVerifyUserActivity.class, bundle, ActivityRequestCode.ACTIVITY_FACE_COLLECTION_REQUEST_CODE);
                    } else {
                        cn.edu.belriza.PKUAndroid.utils.T.showToast("您已拒绝相机使用权限,无法进行人脸采集,请前往设置中打开权限！");
                    }
                });
    }
}
