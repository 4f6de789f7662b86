/*
 * Runs the main login screen: the trimmed account and password go to LoginPresenter only once the
 * policy box is ticked, and the presenter answers through setUserLoginAccount and onLoginSuccess.
 * initView sends every clickable view to this activity's onClick, initData prepares the one Bundle
 * reused for screen launches, and onResume requests the saved account only while the name field is
 * empty. A successful login sets a result code, opens the main screen and finishes. The
 * cannot-log-in link asks whether the user holds an ID card and starts FaceVerifyUserActivity with
 * a type matching the answer.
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
import cn.edu.belriza.PKUAndroid.ui.face.FaceVerifyUserActivity;
import cn.edu.belriza.PKUAndroid.utils.T;

public class LoginV2Activity extends BaseV2Activity<LoginPresenter> implements LoginView, CompoundButton.OnCheckedChangeListener {

    private EditText loginUserNameET;
    private EditText loginUserPwdET;
    private TextView loginSubmitTV;
    private CheckBox policyCB;
    private TextView policyTV;

    private TextView canNotLoginInTV;
    private TextView userAgreementTv;

    /**
     * One Bundle reused for the web screen and face-verification launches; it is created or
     * emptied in initData, so every launch depends on initData having run first.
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
        // Unchecked before the listener is attached, so the reset fires no onCheckedChanged call
        // and agreement must be given again on each view setup.
        policyCB.setChecked(false);
        policyCB.setOnCheckedChangeListener(this);
        policyTV.setOnClickListener(this);

        canNotLoginInTV.setOnClickListener(this);
        userAgreementTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Repeated initData calls reuse the existing Bundle after emptying it.
        if (mBundle == null) {
            mBundle = new Bundle();
        } else {
            mBundle.clear();
        }
    }

    @Override
    public void onLoginSuccess() {
        // The success result is set before finish for any caller waiting on a result, and the main
        // screen opens before this activity ends.
        setResult(ActivityRequestCode.ACTIVITY_LOGIN_RESULT_CODE_SUCCESS);
        T.showToast("登录成功");
        OpenActivityManager.openMain(LoginV2Activity.this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prefill happens only on an empty field, so typed text survives returning to this screen.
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
                // An unticked box blocks the presenter call and shows a toast asking the user to
                // agree to the privacy policy and user agreement.
                if (policyCB.isChecked()) {
                    try {
                        // Trimming here means whitespace-only fields count as empty in the
                        // presenter; an UnsupportedEncodingException is just printed.
                        mPresenter.login(loginUserNameET.getText().toString().trim(),
                                loginUserPwdET.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    T.showToast("请同意 隐私政策、用户协议");
                }
                break;
            case R.id.activity_login_can_not_login_in_tv:
                showIdCardDialog();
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
        }
    }

    private void openSimpleWeb(InformationServiceItemBean itemBean) {
        // Emptied before use so no key from a previous launch leaks in; the web screen receives
        // the bean under the key module.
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
        // Back is consumed and ignored, so this screen cannot be dismissed with it; other keys use
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showIdCardDialog() {
        // Modal dialog, not dismissed by outside touches; its confirm button is labelled No and
        // its cancel button Yes, so onConfirm means the user has no ID card and onCancel means
        // they have one.
        new MessageDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setTitle("请选择")
                .setMessage("您是否持有中华人民共和国居民身份证？请如实选择，否则将无法通过身份认证")
                .setConfirm("否")
                .setCancel("是")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // The No answer empties the shared Bundle and passes only the no-card type
                        // to FaceVerifyUserActivity.
                        mBundle.clear();
                        mBundle.putString(FaceVerifyUserActivity.FACE_VERIFY_USER_KEY_TYPE, FaceVerifyUserActivity.FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_NO_ID_CARD);
                        cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager.getInstance().openActivity(FaceVerifyUserActivity.class, mBundle);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // The Yes answer launches the same screen with the has-card type instead.
                        mBundle.clear();
                        mBundle.putString(FaceVerifyUserActivity.FACE_VERIFY_USER_KEY_TYPE, FaceVerifyUserActivity.FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_ID_CARD);
                        cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager.getInstance().openActivity(FaceVerifyUserActivity.class, mBundle);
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
        return R.layout.activity_login;
    }

}
