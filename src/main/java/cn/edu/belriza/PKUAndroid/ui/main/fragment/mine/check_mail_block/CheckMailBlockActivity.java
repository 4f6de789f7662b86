/*
 * Lets a user look up whether their mailbox is blocked after proving who they are, either by an
 * SMS code or by face verification. If the user verified by face and the account allows it, they
 * can also ask for the block to be lifted. On start a dialog asks which method to use, and
 * mVerifyType records the answer. That field then decides the boolean passed to every presenter
 * query: true only on the face path. The SMS path goes send code, check it locally, presenter
 * verifyCode, then verifyCodeSuccess, which starts the block query. The face path opens
 * FaceVerifyUserActivity for a result and continues in onActivityResult, and the presenter answers
 * through the result callbacks.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.check_mail_block;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager.ActivityRequestCode;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.check_mail_block.CheckMailBlockBean;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.MessageDialog;
import cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.ui.face.FaceVerifyUserActivity;
import cn.edu.belriza.PKUAndroid.ui.verify.code_verify.IValidCodeView;
import cn.edu.belriza.PKUAndroid.ui.verify.code_verify.ValidCodePresenter;
import cn.edu.belriza.PKUAndroid.utils.T;
import cn.edu.belriza.PKUAndroid.utils.code.CodeVerificationUtils;
import cn.edu.belriza.PKUAndroid.view.CountdownView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public class CheckMailBlockActivity extends BaseV2Activity<ValidCodePresenter> implements IValidCodeView {

    //短信验证码验证
    private LinearLayout mLLCodeRoot;
    private TextInputEditText etCode;
    private MaterialButton mBtnCheckCode;

    /**
     * Stays empty until the user picks a method. The chooser's dismiss listener treats any value
     * other than the two constants as no choice and closes the page. Every failed face result
     * resets it to empty before showing the chooser again.
     */
    private String mVerifyType = "";
    private final String VERIFY_TYPE_CODE_SMS = "sms";
    private final String VERIFY_TYPE_CODE_FACE = "face";

    //人脸识别验证
    private MaterialButton mBtnCheckFace;

    //前往解封
    private MaterialButton mBtnGoUnblock;
    /**
     * Set only when face verification returns success. It lets the face button query directly
     * instead of starting verification again.
     */
    private boolean mHasFaceVerify = false;

    private CountdownView cvCountdown;
    private TextView tvTitle;

    @Override
    protected ValidCodePresenter createPresenter() {
        return new ValidCodePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_mail_block;
    }

    @Override
    public void initView() {
        super.initView();
        mLLCodeRoot = findViewById(R.id.ll_code_root);
        etCode = findViewById(R.id.et_code);
        mBtnCheckCode = findViewById(R.id.btn_check_mail_block_check_code);
        mBtnCheckFace = findViewById(R.id.btn_check_mail_block_check_face);
        mBtnGoUnblock = findViewById(R.id.btn_check_mail_block_go_unblock);
        cvCountdown = findViewById(R.id.btn_send_code);
        tvTitle = findViewById(R.id.layout_title_title_tv);

        // Every id registered here is routed through onClick below, including the countdown view
        // that sends the SMS code.
        setOnClickListener(
                R.id.btn_check_mail_block_check_code, R.id.btn_check_mail_block_check_face, R.id.btn_send_code,
                R.id.layout_title_back_iv, R.id.btn_check_mail_block_go_unblock);
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText(R.string.check_mail_block_title);
        // All method-specific controls start hidden, and the chooser dialog reveals whichever set
        // matches the picked method.
        mLLCodeRoot.setVisibility(View.GONE);
        mBtnGoUnblock.setVisibility(View.GONE);
        mBtnCheckFace.setVisibility(View.GONE);
        showVerifyTypeDialog();
    }

    private void showVerifyTypeDialog() {
        // Touching outside the dialog cannot close it, so it ends through one of its two buttons
        // or some other dismissal such as the back key.
        new MessageDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setTitle(null)
                .setMessage("请选择查询邮箱封禁的方式")
                .setConfirm("人脸验证")
                .setCancel("短信验证")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        //选择人脸验证
                        mVerifyType = VERIFY_TYPE_CODE_FACE;
                        // Face verification is launched at once. Its outcome comes back in
                        // onActivityResult, while the face button stays visible for a retry.
                        goFaceVerify();

                        mLLCodeRoot.setVisibility(View.GONE);
                        mBtnCheckFace.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        //选择短信验证
                        mVerifyType = VERIFY_TYPE_CODE_SMS;

                        mLLCodeRoot.setVisibility(View.VISIBLE);
                        mBtnCheckFace.setVisibility(View.GONE);
                    }
                }).addOnDismissListener(new BaseDialog.OnDismissListener() {
                    @Override
                    public void onDismiss(BaseDialog dialog) {
                        // Both button callbacks set mVerifyType, so this closes the page only
                        // when, at dismissal, neither method has been recorded.
                        if (!mVerifyType.equals(VERIFY_TYPE_CODE_SMS) && !mVerifyType.equals(VERIFY_TYPE_CODE_FACE)) {
                            finish();
                        }
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_send_code) {
            // The countdown starts before the request goes out, and onError stops it again if
            // sending fails.
            cvCountdown.start();
            hideKeyboard(getCurrentFocus());
            mPresenter.sendCode(this);
        } else if (id == R.id.layout_title_back_iv) {
            finish();
        } else if (id == R.id.btn_check_mail_block_check_code) {
            // The code must pass two local checks before the presenter is called: it must not be
            // empty, and it must be accepted by CodeVerificationUtils. Each failure shows a toast,
            // shakes the field and returns without a request.
            String phone_code = etCode.getText().toString();
            if (TextUtils.isEmpty(phone_code)) {
                T.showToast(getString(R.string.reset_phone_code_title_hint));
                etCode.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                return;
            }
            if (!CodeVerificationUtils.verifyCode(phone_code)) {
                T.showToast(getString(R.string.reset_phone_code_error));
                etCode.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                return;
            }
            mPresenter.verifyCode(phone_code);
        } else if (id == R.id.btn_check_mail_block_go_unblock) {
            // Passes true only on the face path, and false when the user chose SMS.
            mPresenter.checkMailBlockInfoUnlock(mVerifyType.equals(VERIFY_TYPE_CODE_FACE));
        } else if (id == R.id.btn_check_mail_block_check_face) {
            // Once face verification has succeeded, the button queries at once. Before that, it
            // launches verification again.
            if (mHasFaceVerify) {
                mPresenter.checkMailBlockInfo(mVerifyType.equals(VERIFY_TYPE_CODE_FACE));
            } else {
                goFaceVerify();
            }
        }
    }

    /**
     * @description: 人脸验证
     */
    private void goFaceVerify() {
        Bundle bundle = new Bundle();
        bundle.putString(FaceVerifyUserActivity.FACE_VERIFY_USER_KEY_TYPE, FaceVerifyUserActivity.FACE_VERIFY_USER_VALUE_AFTER_LOGIN);
        OpenActivityManager.getInstance().openActivity(FaceVerifyUserActivity.class, bundle, ActivityRequestCode.ACTIVITY_FACE_COLLECTION_REQUEST_CODE);
    }

    @Override
    public void showMessageDialog(String errmsg) {
        new MessageDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setTitle(null)
                .setMessage(errmsg)
                .setConfirm("关闭")
                .setCancel(null).show();
    }

    @Override
    public void onError(BaseBean bean) {
        showMessageDialog(bean.getErrorMsg());
        // Stops the countdown after any presenter error, so the send button is usable again.
        cvCountdown.stop();
    }

    @Override
    public void verifyCodeSuccess() {
        // Runs after the presenter accepts the SMS code. Normally mVerifyType is SMS here, so the
        // query is sent with false.
        mPresenter.checkMailBlockInfo(mVerifyType.equals(VERIFY_TYPE_CODE_FACE));
    }

    @Override
    public void getCodeTime(int time) {

    }

    @Override
    public void checkMailBlockInfoResult(boolean isVerifyFace, CheckMailBlockBean data) {
        // Unlocking is offered only when both hold. For example, face-verified with isCanUnblock
        // true shows the button and a confirm label. The SMS path always gives false, so the
        // dialog gets no confirm label and the unblock button stays hidden.
        boolean withUnlock = isVerifyFace && data.isCanUnblock();

        if (withUnlock) {
            mBtnGoUnblock.setVisibility(View.VISIBLE);
        } else {
            mBtnGoUnblock.setVisibility(View.GONE);
        }


        new MessageDialog.Builder(getContext())
                .setCanceledOnTouchOutside(false)
                .setTitle("邮箱封禁查询")
                .setMessage(data.getBlockInfo())
                .setConfirm(withUnlock ? "解封" : null)
                .setCancel("关闭并离开")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Asks to unlock with the same face flag used for the query.
                        mPresenter.checkMailBlockInfoUnlock(mVerifyType.equals(VERIFY_TYPE_CODE_FACE));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        postFinish();
                    }
                })
                .show();
    }

    @Override
    public void checkMailBlockInfoUnlockResult(boolean isSuccess, String message) {
        // Shows the same dialog whatever isSuccess is, always offering another unlock attempt or
        // leaving the page.
        new MessageDialog.Builder(getContext())
                .setCanceledOnTouchOutside(false)
                .setTitle("邮箱解封结果")
                .setMessage(message)
                .setConfirm("再次尝试解封")
                .setCancel("关闭并离开")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        mPresenter.checkMailBlockInfoUnlock(mVerifyType.equals(VERIFY_TYPE_CODE_FACE));
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        postFinish();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the face-verification request is handled here; any other request code closes the
        // page.
        if (requestCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_REQUEST_CODE) {

            //人脸验证成功
            if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_SUCCESS) {
                mHasFaceVerify = true;
                mPresenter.checkMailBlockInfo(mVerifyType.equals(VERIFY_TYPE_CODE_FACE));
            }
            //人脸验证失败
            else if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_ERROR) {
                // Clearing the method makes the chooser start fresh. If it is then dismissed
                // without a choice, its dismiss listener closes the page.
                mVerifyType = "";
                T.showToast("人脸验证失败,请选择合适的方式进行认证!");
                showVerifyTypeDialog();
            }
            //人脸验证取消
            else if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_CANCEL) {
                mVerifyType = "";
                T.showToast("人脸验证取消,请选择合适的方式进行认证!");
                showVerifyTypeDialog();
            }
            //未知错误
            else {
                // Any result code other than success, error or cancel is treated like a failure
                // and sends the user back to the chooser.
                mVerifyType = "";
                T.showToast("未知错误,请选择合适的方式进行认证!");
                showVerifyTypeDialog();
            }

        } else {
            finish();
        }
    }
}
