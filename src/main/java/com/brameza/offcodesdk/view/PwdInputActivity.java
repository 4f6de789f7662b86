/*
 * Runs a two-step password entry: the user types six digits, then types them again to confirm. If
 * both entries match, the password and the verifyNum extra are sent to QrCodeSDKControl.modifyPwd.
 * The done key and the sure button both require at least six characters, then call handleStep,
 * which either stores the first entry or calls verifyAndModify. isConfirming and firstPwd carry
 * state between the steps; a mismatch or a failed request returns the screen to first-entry text.
 */
package com.brameza.offcodesdk.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brameza.offcodesdk.QrCodeSDKControl;
import com.brameza.offcodesdk.R;
import com.brameza.offcodesdk.widget.Keyboard;
import com.brameza.offcodesdk.widget.PayEditText;
import com.brameza.offcodesdk.widget.SuccessDialog;

public class PwdInputActivity extends BaseActivity {

    private PayEditText payEditText;
    private Keyboard keyboard;
    private String pwdInput;
    /**
     * isSettingPwd picks the set or modify wording and the branch taken in handleStep, and
     * onCreate sets it to true. isConfirming is true only between an accepted first entry and the
     * next done press.
     */
    private boolean isSettingPwd;
    private boolean isConfirming;
    private TextView cancelView;
    private TextView titleView;
    private TextView operatorView;
    private Button sureButton;
    /**
     * firstPwd holds the first entry until the confirmation is compared against it.
     */
    private String firstPwd;
    private String confirmPwd;
    private final static String[] keyboardKeys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "<<", "0", "完成"};
    String verifyNum;

    private void initViews(){
        payEditText = (PayEditText) findViewById(R.id.PayEditText_pay);
        keyboard = (Keyboard) findViewById(R.id.KeyboardView_pay);
        cancelView = (TextView) findViewById(R.id.pwd_input_cancel);
        titleView = (TextView) findViewById(R.id.pwd_input_title);
        // This reads isSettingPwd, so onCreate must set that flag before calling initViews.
        titleView.setText(isSettingPwd ? getResources().getString(R.string.set_pay_pwd) : getResources().getString(R.string.modify_pay_pwd));
        operatorView = (TextView) findViewById(R.id.pwd_input_operator);
        operatorView.setText(isSettingPwd ? getResources().getString(R.string.input_six_pwd) : getResources().getString(R.string.input_pay_pwd));
        sureButton = (Button) findViewById(R.id.pwd_input_sure);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdInput = payEditText.getText().toString();
                if(pwdInput.length() < 6){
                    Toast.makeText(PwdInputActivity.this, getResources().getString(R.string.six_pwd_pls), Toast.LENGTH_SHORT).show();
                    return;
                }
                handleStep(isSettingPwd);
            }
        });
    }

    //首次输入后进入确认步骤，确认时校验两次输入
    private void handleStep(boolean isSettingPwd) {
        // Example: a first done with 123456 stores it in firstPwd, sets isConfirming and clears
        // the field; a second done with 123456 goes to verifyAndModify.
        if(isSettingPwd){
            if(!isConfirming){
                titleView.setText(getResources().getString(R.string.set_pay_pwd));
                operatorView.setText(getResources().getString(R.string.input_pwd_again));
                firstPwd = pwdInput;
                isConfirming = true;
                // The sure button becomes visible once confirmation starts and is hidden again
                // whenever the flow resets.
                sureButton.setVisibility(View.VISIBLE);
                payEditText.clearText();
            }else{
                verifyAndModify();
            }
        }else{
            // When no password is being set, done only clears the step state.
            isConfirming = false;
            firstPwd = "";
            confirmPwd = "";
        }
    }

    private void verifyAndModify() {
        confirmPwd = pwdInput;
        // isConfirming is cleared before the comparison, so after a mismatch or a failed request
        // the next done press is taken as a new first entry.
        isConfirming = false;
        if(firstPwd.equals(confirmPwd)){
            QrCodeSDKControl.getInstance().modifyPwd(pwdInput, verifyNum, new QrCodeSDKControl.OnModifyListener() {
                @Override
                public void onModifySuccess() {
                    final SuccessDialog dialog = new SuccessDialog(PwdInputActivity.this);
                    dialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // This runs on a new thread, so the two-second wait does not block
                                // the UI thread while the dialog shows; afterwards the completion
                                // screen opens and this one finishes.
                                Thread.sleep(2000);
                                dialog.dismiss();
                                Intent intent = new Intent(PwdInputActivity.this, ModifyPwdCompleteActivity.class);
                                startActivity(intent);
                                finish();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

                @Override
                public void onModifyFailed() {
                    // The field is cleared and the first-entry text restored; firstPwd is not
                    // reset here, but the next first entry overwrites it.
                    Toast.makeText(PwdInputActivity.this, getResources().getString(R.string.reset_pwd_failed), Toast.LENGTH_SHORT).show();
                    payEditText.clearText();
                    sureButton.setVisibility(View.GONE);
                    titleView.setText(getResources().getString(R.string.set_pay_pwd));
                    operatorView.setText(getResources().getString(R.string.input_six_pwd));
                }
            });
        }else{
            // For example, 123456 followed by 654321 lands here: both stored values are blanked
            // and the screen again asks for six digits.
            Toast.makeText(this, getResources().getString(R.string.pwd_not_equal), Toast.LENGTH_SHORT).show();
            firstPwd = "";
            confirmPwd = "";
            payEditText.clearText();
            sureButton.setVisibility(View.GONE);
            titleView.setText(getResources().getString(R.string.set_pay_pwd));
            operatorView.setText(getResources().getString(R.string.input_six_pwd));
        }
    }

    private void initKeyboard() {
        keyboard.setKeyboardKeys(keyboardKeys);
    }

    private void bindListeners() {
        keyboard.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener(){

            @Override
            public void onKeyClick(int position, String textValue) {
                // This uses the same position mapping as the key array: 0 to 8 and 10 are digits,
                // 9 is backspace and 11 is done.
                if (position < 11 && position != 9) {//点击0~9按钮
                    payEditText.append(textValue);
                } else {
                    if (position == 9) {//点击退格键
                        payEditText.deleteLast();
                    }
                    if (position == 11) {//点击完成键
                        pwdInput = payEditText.getText().toString();
                        if(pwdInput.length() < 6){
                            Toast.makeText(PwdInputActivity.this, getResources().getString(R.string.six_pwd_pls), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        handleStep(isSettingPwd);
                    }
                }
            }
        });
        payEditText.setOnInputFinishedListener(new PayEditText.OnInputFinishedListener(){

            @Override
            public void onInputFinished(String textValue) {
                // The done key and the sure button read the field again themselves, so this value
                // is overwritten before it is used.
                pwdInput = payEditText.getText().toString();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_input);
        // verifyNum comes from InputVerifyNumActivity and is passed unchanged to modifyPwd.
        verifyNum = getIntent().getStringExtra("verifyNum");
        isSettingPwd = true;
        initViews();
        initKeyboard();
        bindListeners();
    }
}
