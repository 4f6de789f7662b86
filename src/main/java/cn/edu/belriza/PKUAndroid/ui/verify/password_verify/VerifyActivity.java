/*
 * Shows a password re-entry screen for the stored account. On start it asks the presenter for a
 * display form of the account and puts it in a read-only field. The submit button sends the stored
 * account and the typed password to the presenter. The presenter answers through onVerifySuccess,
 * which returns a success result code, or through onVerifyError and showError, which show a toast.
 * Both the title back icon and the hardware back key set the verify flag to true, open the main
 * screen and close this one.
 */
package cn.edu.belriza.PKUAndroid.ui.verify.password_verify;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager.ActivityRequestCode;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.T;

public class VerifyActivity extends BaseV2Activity<VerifyPresenter>implements VerifyView {

    private ImageView verifyBackIV;
    private TextView verifyTitleTV;
    private TextView verifySubmitTV;
    private EditText verifyUserNameET;
    private EditText verifyUserPwdET;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_v2;
    }

    @Override
    protected VerifyPresenter createPresenter() {
        return new VerifyPresenter(this);
    }


    @Override
    public void initView() {
        super.initView();
        verifyBackIV = (ImageView) findViewById(R.id.layout_title_back_iv);
        verifyTitleTV = (TextView) findViewById(R.id.layout_title_title_tv);
        verifyUserNameET = (EditText) findViewById(R.id.activity_verify_account_et);
        verifyUserPwdET = (EditText) findViewById(R.id.activity_verify_pwd_et);
        verifySubmitTV = (TextView) findViewById(R.id.activity_verify_verify_tv);
        // Editing is blocked because the field only displays the account; the submit path never
        // reads it.
        verifyUserNameET.setFocusable(false);
        verifyUserNameET.setFocusableInTouchMode(false);
        verifyTitleTV.setText("账号验证");

        verifyBackIV.setOnClickListener(this);
        verifySubmitTV.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The presenter transforms the account and hands it back through getChangeId.
        mPresenter.getChangeId(InfoUtils.getUserAccount());
    }

    @Override
    public void onVerifySuccess() {
        // retry clearing the verify flag up to five times
        int count = 5;
        // setIsVerify runs before count is checked, so if every call fails it runs six times:
        // count goes 5, 4, 3, 2, 1, 0, and the sixth failed call ends the loop.
        while (!InfoUtils.setIsVerify(false) && count > 0) {
            count--;
        }
        // The caller receives this code as the activity result.
        setResult(ActivityRequestCode.ACTIVITY_VERIFY_RESULT_CODE_SUCCESS);
        finish();
    }

    @Override
    public void getChangeId(String userAccount) {
        verifyUserNameET.setText(userAccount);
    }

    @Override
    public void onVerifyError(String message) {
        T.showToast(message);
    }

    @Override
    public void showError(String message) {
        super.showError(message);
        T.showToast(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_back_iv:
                // This is the opposite of the success path, which sets the flag to false.
                InfoUtils.setIsVerify(true);
                OpenActivityManager.openMain(this);
                finish();
                break;
            case R.id.activity_verify_verify_tv:
                // Uses the stored account rather than the field text, because the field holds the
                // transformed display value.
                mPresenter.login(this, InfoUtils.getUserAccount(), verifyUserPwdET.getText().toString());
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Same steps as the title back icon. Returning true stops the default back
                // handling, while other keys go to the superclass.
                InfoUtils.setIsVerify(true);
                OpenActivityManager.openMain(this);
                finish();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
