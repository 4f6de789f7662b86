/*
 * Asks for the password, checks it locally, and sends it to FaceVerifyUserPresenter.getUnBlock to
 * unblock the account. The presenter answers in getUnBlockResult, which sets result 1111 on
 * success and shows one dialog whose title, text, button and confirm action depend on the outcome.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public class FaceVerifyUserUnBlockActivity extends BaseV2Activity<FaceVerifyUserPresenter> implements FaceVerifyUserView {

    //输入框
    private TextInputEditText etResetPassword;
    //提交按钮
    private MaterialButton btnSubmit;
    //标题名称
    private TextView tvTitle;
    @Override
    protected FaceVerifyUserPresenter createPresenter() {
        return new FaceVerifyUserPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_un_block;
    }

    @Override
    public void initView() {
        super.initView();
        etResetPassword = findViewById(R.id.et_password);
        tvTitle = findViewById(R.id.layout_title_title_tv);
        btnSubmit = findViewById(R.id.btn_submit);
        setOnClickListener(R.id.btn_submit, R.id.layout_title_back_iv);
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText(R.string.block_title);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.layout_title_back_iv) {
            finish();
        } else if (id == R.id.btn_submit) {
            String password = etResetPassword.getText().toString();
            if (TextUtils.isEmpty(password)) {
                etResetPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                T.showToast(getString(R.string.reset_password_new_title_hint));
                return;
            }
            // Same inclusive 8 to 16 character rule as the password reset screen, checked only
            // after the empty check.
            if (password.length() < 8 || password.length() > 16) {
                etResetPassword.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
                T.showToast("请输入8~16位的密码!");
                return;
            }
            // The keyboard is hidden before the request so it does not cover the result dialog.
            hideKeyboard(getCurrentFocus());
            mPresenter.getUnBlock(password);
        }
    }

    @Override
    public void getUnBlockResult(boolean isSuccess, String message) {
        if (isSuccess) {
            // The result code is set only on success, so a failed attempt leaves the caller's
            // result unchanged.
            setResult(1111);
        }
        new MessageDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setTitle("解封结果")
                // 消息内容
                .setMessage(isSuccess && TextUtils.isEmpty(message)? "解封成功!" : message)
                // 确定按钮文本
                .setConfirm(isSuccess ? "返回登录" : "关闭")
                // 设置 null 表示不显示取消按钮
                .setCancel(null).setListener(new MessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                // Only a success closes the screen. After a failure the dialog's confirm does
                // nothing more, so the user can enter the password again.
                if (isSuccess) {
                    postFinish();
                }
            }
        }).show();
    }
}
