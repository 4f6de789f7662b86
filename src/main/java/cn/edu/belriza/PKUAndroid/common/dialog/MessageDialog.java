/*
 * Puts a message view into the common frame and reports the two buttons to a listener: onClick
 * runs autoDismiss, then calls onConfirm or onCancel with the built dialog. Callers need to
 * implement only onConfirm, because onCancel does nothing by default.
 */
package cn.edu.belriza.PKUAndroid.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;

/**
 * A message with cancel / confirm buttons.
 */
public final class MessageDialog {

    public static final class Builder extends CommonDialog.Builder<Builder> {
        private final TextView mMessageView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            // The message layout must be added before the lookup below, because its view lives
            // inside the container.
            setCustomView(R.layout.common_dialog_message);
            mMessageView = findViewById(R.id.tv_message_message);
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            mMessageView.setGravity(gravity);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_ui_confirm) {
                // Dismissing comes before the callback, so the listener gets a dialog that is
                // already closing; with no listener set, a click only dismisses.
                autoDismiss();
                if (mListener != null) mListener.onConfirm(getDialog());
            } else if (id == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {
        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {
        }
    }
}
