/*
 * Password prompt dialog built from its own layout, in which cancel only dismisses and confirm
 * dismisses and then passes the field's current text to the listener. The listener is read at
 * click time, so it can be set any time before the user taps.
 */
package com.brameza.offcodesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.brameza.offcodesdk.R;

/**
 * Asks for the card account's password; confirm hands it to the listener.
 */
public class ClearCarDialog extends Dialog {

    /**
     * Stays null until setClearCarListener is called; confirm then just closes the dialog.
     */
    private ClearCarListener clearCarListener;

    public ClearCarDialog(Context context) {
        super(context);
        setContentView(R.layout.offcode_dialog_clear_car);
        EditText pwdEt = findViewById(R.id.offcode_clear_car_pwd_et);
        findViewById(R.id.offcode_clear_car_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.offcode_clear_car_confirm_tv).setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, so a listener that opens another
            // dialog does so after this one is gone.
            dismiss();
            if (clearCarListener != null) clearCarListener.onConfirm(pwdEt.getText().toString());
        });
    }

    public void setClearCarListener(ClearCarListener clearCarListener) {
        this.clearCarListener = clearCarListener;
    }

    public interface ClearCarListener {
        void onConfirm(String pwd);
    }
}
