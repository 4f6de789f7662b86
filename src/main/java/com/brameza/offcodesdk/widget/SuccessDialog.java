/*
 * Dialog showing only the success layout, which callers show and dismiss.
 */
package com.brameza.offcodesdk.widget;

import android.app.Dialog;
import android.content.Context;

import com.brameza.offcodesdk.R;

public class SuccessDialog extends Dialog {
    public SuccessDialog(Context context) {
        super(context);
        setContentView(R.layout.offcode_dialog_success);
    }
}
