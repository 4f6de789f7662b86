/*
 * Fills the common frame with the message layout, aligned to the start, showing the fixed AED
 * usage text from resources.
 */
package cn.edu.belriza.PKUAndroid.ui.aed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.common.dialog.CommonDialog;

/**
 * AED使用说明
 */
public final class AedDescDialog {

    public static final class Builder extends CommonDialog.Builder<Builder> {

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.common_dialog_message);
            TextView messageView = findViewById(R.id.tv_message_message);
            messageView.setGravity(Gravity.START);
            messageView.setText(R.string.aed_desc);
        }

        @Override
        public void onClick(View view) {
            // Both buttons are handled the same way: any click only closes the dialog, and only
            // when auto-dismiss is on.
            autoDismiss();
        }
    }
}
