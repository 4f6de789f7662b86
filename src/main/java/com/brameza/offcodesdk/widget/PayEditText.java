/*
 * Numeric password field capped at six characters, with no soft keyboard shown on focus. A text
 * watcher calls the listener with the full text each time an edit leaves exactly six characters.
 * Callers drive it through deleteLast and clearText.
 */
package com.brameza.offcodesdk.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A six-digit hidden field filled from the Keyboard (no soft keyboard); reports when six digits are in.
 */
public class PayEditText extends AppCompatEditText {

    private OnInputFinishedListener listener;

    public PayEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Input beyond six characters is rejected, so the watcher never sees a length above six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Focus no longer raises the system keyboard, so text arrives only through code.
        setShowSoftInputOnFocus(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every change that ends at length six, so going from five to six
                // characters again after deleteLast reports a second time.
                if (s.length() == 6 && listener != null) listener.onInputFinished(s.toString());
            }
        });
    }

    public void deleteLast() {
        Editable text = getText();
        // Removes only the last character and does nothing on empty or null text.
        if (text != null && text.length() > 0) text.delete(text.length() - 1, text.length());
    }

    public void clearText() {
        // Setting empty text also runs the watcher, but with length 0, so no callback fires.
        setText("");
    }

    public void setOnInputFinishedListener(OnInputFinishedListener listener) {
        this.listener = listener;
    }

    public interface OnInputFinishedListener {
        void onInputFinished(String textValue);
    }
}
