/*
 * A TextInputLayout that switches between two hints read from XML attributes. The floating hint
 * shows while the inner edit text has focus or contains text, and the placeholder hint shows while
 * it is empty and unfocused. Listeners are attached in a posted runnable, and each focus change or
 * finished text edit re-evaluates the hint. A null hint clears the hint.
 */
package cn.edu.belriza.PKUAndroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import cn.edu.belriza.PKUAndroid.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class DualHintTextInputLayout extends TextInputLayout {

    private String floatingHint;
    private String placeholderHint;

    public DualHintTextInputLayout(Context context) {
        this(context, null);
    }

    public DualHintTextInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DualHintTextInputLayout(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DualHintTextInputLayout);
        floatingHint = typedArray.getString(R.styleable.DualHintTextInputLayout_floatingHint);
        placeholderHint = typedArray.getString(R.styleable.DualHintTextInputLayout_placeholderHint);
        typedArray.recycle();
        // Posting delays setup until after construction, so getEditText can find the edit text
        // child added from XML. Running it here directly would find none.
        post(this::setupListeners);
    }

    private void setupListeners() {
        // A child that is not a TextInputEditText makes this cast throw ClassCastException.
        TextInputEditText editText = (TextInputEditText) getEditText();
        if (editText == null) return;
        //初始状态
        updateHintState(editText);
        //焦点状态
        editText.setOnFocusChangeListener((v, hasFocus) -> updateHintState(editText));
        //文字状态
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateHintState(editText);
            }
        });
    }

    private void updateHintState(TextInputEditText editText) {
        boolean isEmpty = editText.getText() == null || editText.getText().length() == 0;
        boolean hasFocus = editText.hasFocus();

        // Either text or focus selects the floating hint. Only empty and unfocused together
        // selects the placeholder.
        if (!isEmpty || hasFocus) {
            if (floatingHint != null) {
                setHint(floatingHint);
            }else{
                setHint(null);
            }
        } else {
            if (placeholderHint != null) {
                setHint(placeholderHint);
            }else{
                setHint(null);
            }
        }
        requestLayout();
    }

    /**
     * If the edit text is not attached yet, the value is stored and takes effect when
     * setupListeners first runs.
     */
    public void setFloatingHint(String hint) {
        this.floatingHint = hint;
        TextInputEditText editText = (TextInputEditText) getEditText();
        if (editText != null) {
            updateHintState(editText);
        }
    }

    /**
     * The new hint is applied right away only when the placeholder is the one showing. Otherwise
     * it is stored for the next time the field is empty and unfocused.
     */
    public void setPlaceholderHint(String hint) {
        this.placeholderHint = hint;
        TextInputEditText editText = (TextInputEditText) getEditText();
        if (editText != null && !editText.hasFocus() &&
                (editText.getText() == null || editText.getText().length() == 0)) {
            setHint(hint);
        }
    }
}
