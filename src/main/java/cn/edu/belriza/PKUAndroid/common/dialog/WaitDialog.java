/*
 * Builds a dialog from the wait layout and turns the builder's cancelable flag off; it adds no
 * buttons or click handling of its own.
 */
package cn.edu.belriza.PKUAndroid.common.dialog;

import android.content.Context;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;

/**
 * Loading dialog shown while requests run.
 */
public final class WaitDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {
        public Builder(Context context) {
            super(context);
            setContentView(R.layout.common_dialog_wait);
            setCancelable(false);
        }
    }
}
