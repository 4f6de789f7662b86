/*
 * Sets a password input type after construction, which replaces any inputType from XML and masks
 * the entered text.
 */
package cn.edu.belriza.PKUAndroid.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * 密码输入框
 */
public class PasswordEditText extends TextInputEditText {

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
