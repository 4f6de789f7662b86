/*
 * Runs a login screen where submitting requires the policy box to be ticked, then hands the
 * trimmed account and password to LoginPresenter, which answers through setUserLoginAccount and
 * onLoginSuccess. initView routes every clickable view to this activity's onClick, and initData
 * prepares the single Bundle that later screen launches reuse. onResume asks for the stored
 * account only while the name field is empty. On success it sets a result code, opens the main
 * screen and finishes. The policy and agreement links open a web screen, and the cannot-log-in
 * link shows a yes/no dialog whose No answer closes this screen.
 */
package cn.edu.belriza.PKUAndroid.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager.ActivityRequestCode;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.MessageDialog;
import cn.edu.belriza.PKUAndroid.utils.T;

public class LoginIdentityVerificationActivity extends BaseV2Activity<LoginPresenter> implements LoginView, CompoundButton.OnCheckedChangeListener {
    private EditText loginUserNameET;
    private EditText loginUserPwdET;
    private TextView loginSubmitTV;
    private CheckBox policyCB;
    private TextView policyTV;
    private TextView canNotLoginInTV;
    private TextView userAgreementTv;

    /**
     * Shared by every launch from this screen; it is created or emptied in initData, so
     * openSimpleWeb relies on initData having run before any click.
     */
    Bundle mBundle;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        loginUserNameET = findViewById(R.id.login_userName);
        loginUserPwdET = findViewById(R.id.login_passwd);
        loginSubmitTV = findViewById(R.id.login_submit);
        policyCB = findViewById(R.id.activity_login_cb);
        policyTV = findViewById(R.id.activity_login_policy_tv);
        canNotLoginInTV = findViewById(R.id.activity_login_can_not_login_in_tv);
        userAgreementTv = findViewById(R.id.activity_login_user_agreement_tv);
        loginSubmitTV.setOnClickListener(this);
        // The box is reset before the listener is attached, so this reset fires no
        // onCheckedChanged call and the user must tick it each time the view is set up.
        policyCB.setChecked(false);
        policyCB.setOnCheckedChangeListener(this);
        policyTV.setOnClickListener(this);
        canNotLoginInTV.setOnClickListener(this);
        userAgreementTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Keeps one Bundle across repeated initData calls, emptying it instead of allocating a new
        // one.
        if (mBundle == null) {
            mBundle = new Bundle();
        } else {
            mBundle.clear();
        }
    }

    @Override
    public void onLoginSuccess() {
        // The result code is set before finish so a caller that started this screen for a result
        // sees success, and the main screen is opened before this activity finishes.
        setResult(ActivityRequestCode.ACTIVITY_LOGIN_RESULT_CODE_SUCCESS);
        T.showToast("登录成功");
        OpenActivityManager.openMain(LoginIdentityVerificationActivity.this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is asked for the saved account only when the field is blank, so text the
        // user already typed is not overwritten on each resume.
        if (TextUtils.isEmpty(loginUserNameET.getText().toString())) {
            mPresenter.getLoginAccount();
        }
    }

    @Override
    public void setUserLoginAccount(String account) {
        loginUserNameET.setText(account);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_submit:
                // With the box unticked the presenter is never called, and the toast asks the user
                // to agree to the privacy policy and user agreement.
                if (policyCB.isChecked()) {
                    try {
                        // Both values are trimmed here, so whitespace-only input reaches the
                        // presenter as empty and is rejected there; an
                        // UnsupportedEncodingException is only printed.
                        mPresenter.login(loginUserNameET.getText().toString().trim(),
                                loginUserPwdET.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    T.showToast("请同意 隐私政策、用户协议");
                }
                break;
            case R.id.activity_login_policy_tv: {
                InformationServiceItemBean policyBean = new InformationServiceItemBean();
                policyBean.setPortletHref("https://its.campus.example/gateway_apps/docs/App_Android_Privacy_Policy.html");
                policyBean.setPortletName("隐私政策");
                openSimpleWeb(policyBean);
                break;
            }
            case R.id.activity_login_user_agreement_tv: {
                InformationServiceItemBean agreementBean = new InformationServiceItemBean();
                agreementBean.setPortletHref("https://its.campus.example/gateway_apps/docs/App_Android_User_Agreement.html");
                agreementBean.setPortletName("用户协议");
                openSimpleWeb(agreementBean);
                break;
            }
            case R.id.activity_login_can_not_login_in_tv:
                showIdCardDialog();
                break;
        }
    }

    private void openSimpleWeb(InformationServiceItemBean itemBean) {
        // Cleared first so keys from an earlier launch do not travel with this one; the bean goes
        // under the key module for the web screen to read.
        mBundle.clear();
        mBundle.putSerializable("module", itemBean);
        OpenActivityManager.opens(this, mBundle, "cn.edu.belriza.PKUAndroid.SimpleWeb");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        compoundButton.isChecked();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so this screen cannot be left with back; every other key falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showIdCardDialog() {
        // Modal dialog that ignores touches outside it and asks whether the user holds a resident
        // ID card of the People's Republic of China; the Yes button is the confirm action and No
        // the cancel action.
        new MessageDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setTitle("无法登录")
                .setMessage("您是否持有中华人民共和国居民身份证")
                .setConfirm("是")
                .setCancel("否")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {

                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Answering No shows a notice that authorisation was refused and some
                        // features will not work, then closes this screen.
                        T.showToast("您已拒绝授权，部分功能将无法使用");
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_identity_verification;
    }
}
