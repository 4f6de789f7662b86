/*
 * Reset-password screen, marked @Deprecated, in which the activity only collects input and
 * forwards it to the presenter. The presenter reports back through getCodeTime, showMessageDialog,
 * resetSuccess and logoutSuccess. Messages use a single DialogPlus dialog that is built once in
 * initView and reused. A successful reset logs out at once, and logoutSuccess then opens the login
 * screen.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.resetpassword;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.bean.token.UserInfoBean;
import cn.edu.belriza.PKUAndroid.utils.T;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;

@Deprecated
public class ResetPasswordActivity1 extends BaseV2Activity<ResetPasswordPresenter1> implements ResetPasswordView1 {
    ImageView backIV;
    TextView titleTV;
    TextView changeIdTV;
    TextView sendCodeTV;
    TextView submitTV;
    EditText codeET;

    EditText newPasswordET;
    EditText newPasswordAgainET;

    DialogPlus messageDialog;
    TextView dialogContentTV;
    TextView dialogConfirmTV;
    private RxPermissions rxPermissions;

    @Override
    protected ResetPasswordPresenter1 createPresenter() {
        return new ResetPasswordPresenter1(this);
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
        submitTV = findViewById(R.id.activity_reset_password_submit_tv);

        // The dialog is built once here and showMessageDialog only swaps its text, so its views
        // are looked up from these inflated layouts, not from the activity.
        View contentView = View.inflate(this, R.layout.dialog_message, null);
        ViewHolder viewHolder = new ViewHolder(contentView);
        View footer = View.inflate(this, R.layout.dialog_message_footer, null);
        // Not cancelable, so the footer confirm button, handled in onClick, is the way to close
        // it.
        messageDialog = DialogPlus.newDialog(this)
                .setGravity(Gravity.CENTER)
                .setContentHolder(viewHolder)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setContentWidth(800)
                .setOverlayBackgroundResource(R.color.dialog_background)
                .setFooter(footer)
                .create();
        dialogContentTV = contentView.findViewById(R.id.dialog_message_content_tv);
        dialogConfirmTV = footer.findViewById(R.id.dialog_message_footer_confirm_tv);

    }

    @Override
    public void initData() {
        super.initData();
        titleTV.setText("重置密码");
        mPresenter.getUserInfoBean();
        initListener();
    }

    private void initListener() {
        backIV.setOnClickListener(this);
        sendCodeTV.setOnClickListener(this);
        submitTV.setOnClickListener(this);
        // The confirm button sits in the dialog footer but shares the activity's click handler,
        // matched by its id.
        dialogConfirmTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_back_iv:
                finish();
                break;
            case R.id.dialog_message_footer_confirm_tv:
                messageDialog.dismiss();
                break;
            case R.id.activity_reset_password_send_code_tv:
                // Stays disabled until getCodeTime reports -1, which prevents duplicate sends.
                sendCodeTV.setClickable(false);
                mPresenter.sendCode(this);
                break;
            case R.id.activity_reset_password_submit_tv:
                // Only the code is trimmed; both passwords are passed as typed, and no check is
                // made here, so empty or mismatched passwords reach submitNewPassword unchanged.
                mPresenter.submitNewPassword(
                        codeET.getText().toString().trim(),
                        newPasswordET.getText().toString(),
                        newPasswordAgainET.getText().toString()
                );
                break;

        }
    }

    @Override
    public void getUserInfoBean(UserInfoBean userInfoBean) {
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
        // -1 ends the countdown and re-enables sending; any other value is shown as the remaining
        // wait.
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
    public void showMessageDialog(String content) {
        // Reuses the single dialog built in initView, replacing its text.
        dialogContentTV.setText(content);
        messageDialog.show();
    }

    @Override
    public void resetSuccess() {
        // Logs out right away, with no countdown dialog; logoutSuccess then opens the login
        // screen.
        mPresenter.logout();
    }

    @Override
    public void logoutSuccess() {
        T.showToast("密码修改成功,请重新登录!");
        // Uses the base OpenActivityManager and opens the login screen by its class name string.
        OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password_v1;
    }
}
