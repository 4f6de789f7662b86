/*
 * Lets the user set a new password by typing it twice, checks both entries on the device, and
 * passes the new password to ResetPasswordPresenter. The presenter answers through the
 * ResetPasswordView callbacks below: showMessageDialog shows an error, and resetSuccess sets
 * result 1131 and opens a dialog whose confirm action finishes the screen. The views bound in
 * initView are used later by initData and onClick, so those two rely on initView having run first.
 */
package cn.edu.belriza.PKUAndroid.ui.face.after;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.common.dialog.MessageDialog;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.LogoutCountDownDialog;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.resetpassword.ResetPasswordPresenter;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.resetpassword.ResetPasswordView;
import cn.edu.belriza.PKUAndroid.utils.T;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * 重置密码界面
 */
public class FaceVerifyUserResetPasswordActivity extends
        BaseV2Activity<ResetPasswordPresenter> implements ResetPasswordView {
    //新密码
    private TextInputEditText etResetPassword;
    //新密码再次验证
    private TextInputEditText etResetPasswordAgain;
    //提交按钮
    private MaterialButton btnSubmit;
    //标题名称
    private TextView tvTitle;

    @Override
    protected ResetPasswordPresenter createPresenter() {
        return new ResetPasswordPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_reset_password;
    }

    @Override
    public void initView() {
        super.initView();
        etResetPassword = findViewById(R.id.et_new_password);
        etResetPasswordAgain = findViewById(R.id.et_new_password_again);
        btnSubmit = findViewById(R.id.btn_submit);
        tvTitle = findViewById(R.id.layout_title_title_tv);

        setOnClickListener(R.id.btn_submit, R.id.layout_title_back_iv);
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText(R.string.reset_password_title);
    }

    @Override
    public void onClick(View view) {
        // Checks run in a fixed order and stop at the first failure: first entry empty, second
        // entry empty, entries differ, then length. For example, "abc" typed twice passes the
        // first three checks and fails on length, because 3 is below 8.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.layout_title_back_iv) {
            finish();
        } else if (id == R.id.btn_submit) {
            String resetPassword = etResetPassword.getText().toString();
            String resetPasswordAgain = etResetPasswordAgain.getText().toString();
            if (TextUtils.isEmpty(resetPassword)) {
                T.showToast("密码不能为空!");
                etResetPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                return;
            }
            if (TextUtils.isEmpty(resetPasswordAgain)) {
                etResetPasswordAgain.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                T.showToast("密码不能为空!");
                return;
            }
            // Equality is checked before length, so two different short entries get the mismatch
            // message, not the length message.
            if (!resetPassword.equals(resetPasswordAgain)) {
                etResetPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                etResetPasswordAgain.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                T.showToast("两次密码不一致!");
                return;
            }
            // Both bounds are inclusive, so 8 and 16 characters are accepted and 7 or 17 are not.
            // The length counts Java chars, not bytes.
            if (resetPassword.length() < 8 || resetPassword.length() > 16) {
                etResetPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                etResetPasswordAgain.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                T.showToast("请输入8~16位的密码!");
                return;
            }
            // Only the first entry is sent, because the check above already made the two entries
            // equal.
            mPresenter.resetPassword(resetPassword);
        }
    }

    @Override
    public void showMessageDialog(String message) {
        // Error dialog with a single confirm button that cannot be closed by touching outside it.
        new MessageDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setTitle("错误")
                // 消息内容
                .setMessage(message)
                // 确定按钮文本
                .setConfirm("确定")
                // 设置 null 表示不显示取消按钮
                .setCancel(null)
                .show();
    }

    @Override
    public void resetSuccess() {
        // The result code is set before the dialog opens, so the caller receives it when
        // postFinish closes the screen.
        setResult(1131);
        new LogoutCountDownDialog.Builder(getActivity())
                .setConfirm("关闭")
                .setOnKeyListener((dialog, event) -> event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                .setListener(dialog -> {
                    T.showToast("密码修改成功!");
                    postFinish();
                }).show();
    }
}
