/*
 * Builds a dialog that offers up to three mailbox actions and reports the chosen one as a string
 * code. The host switches each option on or off with the three visibility setters. Tapping an
 * option dismisses the dialog and passes "1", "2" or "3" to the listener. The confirm and cancel
 * views both report onCancel instead.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.check_mail_block;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.CommonDialog;

/**
 * 邮箱操作选择对话框
 **/
public final class MailActionSelectDialog {

    /**
     * Builder over CommonDialog that installs the action layout, binds the three option views and
     * handles their clicks itself.
     */
    public static final class Builder
            extends CommonDialog.Builder<Builder> {
        private MailActionSelectDialog.OnListener mListener;

        private final AppCompatTextView mTvUnBlock;

        private final AppCompatTextView mTvResetAlias;

        private final AppCompatTextView mTvExtension;


        public Builder(Context context) {
            super(context);

            setCustomView(R.layout.dialog_select_mail_action);

            mTvUnBlock = (AppCompatTextView) findViewById(R.id.tv_mail_unblock);
            mTvResetAlias = (AppCompatTextView) findViewById(R.id.tv_mail_reset_alias);
            mTvExtension = (AppCompatTextView) findViewById(R.id.tv_mail_extension);

            // Registers this builder as the click handler for the three options, and its onClick
            // also checks the confirm and cancel ids.
            setOnClickListener(this, R.id.tv_mail_unblock, R.id.tv_mail_reset_alias, R.id.tv_mail_extension);
        }

        public MailActionSelectDialog.Builder setListener(MailActionSelectDialog.OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Each visibility setter shows its option for true and sets it to GONE for false, so a
         * hidden option takes no space in the layout.
         */
        public MailActionSelectDialog.Builder setUnBlock(boolean visibility) {
            mTvUnBlock.setVisibility(visibility ? View.VISIBLE : View.GONE);
            return this;
        }

        public MailActionSelectDialog.Builder setResetAlias(boolean visibility) {
            mTvResetAlias.setVisibility(visibility ? View.VISIBLE : View.GONE);
            return this;
        }

        public MailActionSelectDialog.Builder setExtension(boolean visibility) {
            mTvExtension.setVisibility(visibility ? View.VISIBLE : View.GONE);
            return this;
        }

        @Override
        public void onClick(View v) {
            // Every branch requests dismissal through autoDismiss before checking the listener, so
            // a tap with no listener still asks the dialog to close. The codes "1", "2" and "3"
            // must match the switch in the caller's onSelected.
            int id = v.getId();
            if (id == R.id.tv_mail_unblock) {
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onSelected(getDialog(), "1");

            } else if (id == R.id.tv_mail_reset_alias) {
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onSelected(getDialog(), "2");

            } else if (id == R.id.tv_mail_extension) {
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onSelected(getDialog(), "3");

            } else if (id == R.id.tv_ui_confirm) {
                // Confirm and cancel both report onCancel, so either button means leaving without
                // a choice.
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onCancel(getDialog());
            } else if (id == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onCancel(getDialog());

            }
        }
    }

    /**
     * onCancel has an empty default body, so a listener only needs to implement onSelected.
     */
    public interface OnListener {

        /**
         * 选择操作时回调
         */
        void onSelected(BaseDialog dialog, String actionCode);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
