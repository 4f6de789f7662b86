/*
 * Collects a six-digit verification number from a custom on-screen keypad and passes it to
 * PwdInputActivity under the extra "verifyNum". onCreate finds the views, loads the twelve key
 * labels into the Keyboard, then binds the listeners. The keypad's done key and the sure button
 * run the same length check and hand-off. The stored number is refreshed from the PayEditText when
 * that field reports finished input and after each backspace, not on every digit.
 */
package com.brameza.offcodesdk.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brameza.offcodesdk.R;
import com.brameza.offcodesdk.widget.Keyboard;
import com.brameza.offcodesdk.widget.PayEditText;

public class InputVerifyNumActivity extends BaseActivity {

    private TextView cancelView;
    private PayEditText payEditText;
    private Keyboard keyboard;
    private Button sureButton;
    /**
     * Index order matters: positions 0 to 8 are the digits 1 to 9, 9 is backspace, 10 is 0 and 11
     * is the done key, and the click handler relies on this.
     */
    private final static String[] keyboardKeys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "<<", "0", "完成"};
    /**
     * Starts empty, so pressing done before any input shows the six-digit prompt. It changes when
     * the field reports finished input and when backspace removes a character.
     */
    private String verifyNum = "";

    private void initKeyboard() {
        keyboard.setKeyboardKeys(keyboardKeys);
    }

    private void bindListeners() {
        keyboard.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener(){
            @Override
            public void onKeyClick(int position, String textValue) {
                // Positions 0 to 8 and 10 are digit keys; for example, position 10 appends "0".
                if (position < 11 && position != 9) {//点击0~9按钮
                    payEditText.append(textValue);
                } else {
                    if (position == 9) {//点击退格键
                        payEditText.deleteLast();
                        // Re-reading the field after a delete keeps verifyNum from holding a
                        // six-digit value that is no longer shown.
                        verifyNum = payEditText.getText().toString();
                    }
                    if (position == 11) {//点击完成键
                        if(verifyNum != null && verifyNum.length() < 6){
                            Toast.makeText(InputVerifyNumActivity.this, getResources().getString(R.string.input_six_verify), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(InputVerifyNumActivity.this, PwdInputActivity.class);
                        intent.putExtra("verifyNum", verifyNum);
                        // finish removes this screen, so going back from the password screen does
                        // not return here.
                        startActivityForResult(intent, 1);
                        finish();
                    }
                }
            }
        });
        payEditText.setOnInputFinishedListener(new PayEditText.OnInputFinishedListener(){

            @Override
            public void onInputFinished(String textValue) {
                // Only this callback and backspace update verifyNum, so both done checks see the
                // text as of the last such event.
                verifyNum = payEditText.getText().toString();
            }
        });

    }

    public void initViews(){
        cancelView = (TextView) findViewById(R.id.verify_input_cancel);
        payEditText = (PayEditText) findViewById(R.id.PayEditText_verify);
        keyboard = (Keyboard) findViewById(R.id.KeyboardView_verify);
        sureButton = (Button) findViewById(R.id.verify_input_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(verifyNum != null && verifyNum.length() < 6){
                    Toast.makeText(InputVerifyNumActivity.this, getResources().getString(R.string.input_six_verify), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(InputVerifyNumActivity.this, PwdInputActivity.class);
                intent.putExtra("verifyNum", verifyNum);
                startActivityForResult(intent, 1);
                finish();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_verify_num);
        // initViews must run first, since initKeyboard and bindListeners use the views it looks
        // up.
        initViews();
        initKeyboard();
        bindListeners();
    }

}
