/*
 * Runs a face-only flow: the user verifies by face, sees their mailbox block information, and then
 * unblocks by setting a new password. Every block query is sent with true, because face is the
 * only method here. mHasFaceVerify and the password panel's visibility follow the latest face
 * result. A password accepted by the presenter opens a countdown dialog whose confirm logs the
 * user out, and logoutSuccess then opens the login screen. A rejected password shows the server
 * message in a dialog that only closes.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.check_mail_block;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.LogoutCountDownDialog;
import cn.edu.belriza.PKUAndroid.ui.verify.code_verify.IValidCodeView;
import cn.edu.belriza.PKUAndroid.ui.verify.code_verify.ValidCodePresenter;
import cn.edu.belriza.PKUAndroid.utils.T;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public class CheckMailBlockActivityV2 extends BaseV2Activity<ValidCodePresenter> implements IValidCodeView {

    //人脸识别验证
    private MaterialButton mBtnStartVerifyFace;
    /**
     * Set on a successful face result and cleared on every other outcome. It decides whether the
     * start button queries or verifies again.
     */
    private boolean mHasFaceVerify = false;

    //更换密码
    private TextInputEditText mEtPassword;
    private TextInputEditText mEtPasswordAgain;
    //前往解封
    private MaterialButton mBtnGoUnblock;
    private LinearLayout mLlPasswordRoot;

    private TextView tvTitle;

    @Override
    protected ValidCodePresenter createPresenter() {
        return new ValidCodePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_mail_block_v2;
    }

    @Override
    public void initView() {
        super.initView();
        mBtnStartVerifyFace = findViewById(R.id.btn_start_verify_face);
        mEtPassword = findViewById(R.id.et_new_password);
        mEtPasswordAgain = findViewById(R.id.et_new_password_again);
        mBtnGoUnblock = findViewById(R.id.btn_check_mail_block_go_unblock);
        mLlPasswordRoot = findViewById(R.id.ll_password_root);
        tvTitle = findViewById(R.id.layout_title_title_tv);

        setOnClickListener(R.id.btn_start_verify_face, R.id.btn_check_mail_block_go_unblock, R.id.layout_title_back_iv);
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText(R.string.check_mail_block_title);
        // The password panel stays hidden until face verification succeeds or a face-verified
        // query result comes back.
        mLlPasswordRoot.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.layout_title_back_iv) {
            finish();
        } else if (id == R.id.btn_start_verify_face) {
            if (mHasFaceVerify) {
                // Already verified, so the button fetches block info again without re-running face
                // verification.
                mPresenter.checkMailBlockInfo(true);
            } else {
                goFaceVerify();
            }
        } else if (id == R.id.btn_check_mail_block_go_unblock) {
            // The checks run in order: first field empty, second field empty, fields differ,
            // length out of range. Each failure shakes the offending field or fields, shows a
            // toast and returns.
            String psw = mEtPassword.getText().toString();
            String pswAgain = mEtPasswordAgain.getText().toString();
            if (TextUtils.isEmpty(psw)) {
                T.showToast("密码不能为空!");
                mEtPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                return;
            }

            if (TextUtils.isEmpty(pswAgain)) {
                mEtPasswordAgain.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                T.showToast("密码不能为空!");
                return;
            }

            if (!psw.equals(pswAgain)) {
                mEtPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                mEtPasswordAgain.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                T.showToast("两次密码不一致!");
                return;
            }

            // Both bounds are inclusive. For example, "abcd1234" (8 chars) passes, while "abc1234"
            // (7 chars) fails here even when both fields match.
            if (psw.length() < 8 || psw.length() > 16) {
                mEtPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                mEtPasswordAgain.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                T.showToast("请输入8~16位的密码!");
                return;
            }
            // Only a password that passed every check reaches the presenter, which answers through
            // checkMailBlockInfoUnlockResult.
            mPresenter.doMailBlockInfoUnlock(psw);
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
    }

    @Override
    public void verifyCodeSuccess() {
        // There is no SMS method in this flow, so the query is always sent as face-verified.
        mPresenter.checkMailBlockInfo(true);
    }

    @Override
    public void getCodeTime(int time) {

    }

    @Override
    public void checkMailBlockInfoResult(boolean isVerifyFace, CheckMailBlockBean data) {
        // The password panel follows the face flag of the query result, so a non-face result hides
        // it again.
        if (isVerifyFace) {
            mLlPasswordRoot.setVisibility(View.VISIBLE);
        } else {
            mLlPasswordRoot.setVisibility(View.GONE);
        }

        new MessageDialog.Builder(getContext())
                .setCanceledOnTouchOutside(false)
                .setTitle(null)
                .setMessage(data.getBlockInfo())
                .setConfirm(isVerifyFace ? "修改密码" : null)
                .setCancel("关闭并离开")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {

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
        if (isSuccess) {
            //延时倒计时
            new LogoutCountDownDialog.Builder(getActivity())
                    .setOnKeyListener(new BaseDialog.OnKeyListener() {
                        @Override
                        public boolean onKey(BaseDialog dialog, KeyEvent event) {
                            // Reports the back key as handled, so back cannot leave the countdown
                            // before it finishes.
                            return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
                        }
                    })
                    .setListener(new LogoutCountDownDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            //退出登录跳转到登录页面
                            mPresenter.logout();
                        }
                    })
                    .show();
        } else {
            // On failure the server message is shown with only a close button, and the user stays
            // on the page to try again.
            new MessageDialog.Builder(getContext())
                    .setCanceledOnTouchOutside(false)
                    .setTitle("重置密码")
                    .setMessage(message)
                    .setConfirm(null)
                    .setCancel("关闭")
                    .show();
        }
    }

    @Override
    public void logoutSuccess() {
        T.showToast("密码修改成功,请重新登录!");
        // The login screen is opened by its class-name string rather than by a class reference.
        cn.edu.belriza.PKUAndroid.base.OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_REQUEST_CODE) {

            //人脸验证成功
            if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_SUCCESS) {
                mHasFaceVerify = true;
                // The unblock button is enabled only here and disabled only on a verification
                // error; cancel and unknown results leave it as it was.
                mBtnGoUnblock.setEnabled(true);
                mLlPasswordRoot.setVisibility(View.VISIBLE);
                // The panel is shown at once, and the query fetches the block info to display
                // above the password entry.
                mPresenter.checkMailBlockInfo(true);
            }
            //人脸验证失败
            else if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_ERROR) {
                mHasFaceVerify = false;
                mBtnGoUnblock.setEnabled(false);
                T.showToast("人脸验证失败!");
                mLlPasswordRoot.setVisibility(View.GONE);
            }
            //人脸验证取消
            else if (resultCode == ActivityRequestCode.ACTIVITY_FACE_COLLECTION_RESULT_CODE_CANCEL) {
                mHasFaceVerify = false;
                mLlPasswordRoot.setVisibility(View.GONE);
                T.showToast("人脸验证取消!");
            }
            //未知错误
            else {
                mHasFaceVerify = false;
                mLlPasswordRoot.setVisibility(View.GONE);
                T.showToast("未知错误！请重新打开页面再次尝试！");
            }

        } else {
            // Any request code other than face verification closes the page.
            finish();
        }
    }
}
