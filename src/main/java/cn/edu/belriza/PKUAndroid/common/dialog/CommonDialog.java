/*
 * Extends the base builder with a shared frame: the constructor inflates the frame layout, finds
 * its container, title and two button views, and registers the buttons for clicks. Subclasses put
 * their own layout into the container with setCustomView. In their click handling they call
 * autoDismiss, which closes the dialog only when the flag is on.
 */
package cn.edu.belriza.PKUAndroid.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;

/**
 * Dialog frame with a title, a custom content and cancel / confirm buttons (ids tv_ui_cancel,
 * tv_ui_confirm, handled in the subclass's onClick). An empty text hides its view.
 */
public final class CommonDialog {

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> extends BaseDialog.Builder<B> {
        private boolean mAutoDismiss = true;
        private final ViewGroup mContainerLayout;
        private final TextView mTitleView;
        private final TextView mCancelView;
        private final TextView mConfirmView;

        public Builder(Context context) {
            super(context);
            // The content view must be set before the lookups below, since findViewById searches
            // it.
            setContentView(R.layout.common_dialog_ui);
            mContainerLayout = findViewById(R.id.fl_ui_container);
            mTitleView = findViewById(R.id.tv_ui_title);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            mConfirmView = findViewById(R.id.tv_ui_confirm);
            setOnClickListener(mCancelView, mConfirmView);
        }

        public B setCustomView(@LayoutRes int id) {
            // Adds to the container rather than replacing its content, so calling it twice shows
            // both layouts one after the other.
            mContainerLayout.addView(LayoutInflater.from(getContext()).inflate(id, mContainerLayout, false));
            return (B) this;
        }

        private B setText(TextView view, CharSequence text) {
            view.setText(text);
            // isEmpty is true for both null and "", so either one hides the view, while a later
            // non-empty text shows it again.
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return (B) this;
        }

        public B setTitle(CharSequence text) {
            return setText(mTitleView, text);
        }

        public B setCancel(@StringRes int id) {
            return setCancel(getString(id));
        }

        public B setCancel(CharSequence text) {
            return setText(mCancelView, text);
        }

        public B setConfirm(@StringRes int id) {
            return setConfirm(getString(id));
        }

        public B setConfirm(CharSequence text) {
            return setText(mConfirmView, text);
        }

        public TextView getConfirmView() {
            return mConfirmView;
        }

        /**
         * When false the buttons leave the dialog open and the listener closes it.
         */
        public B setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return (B) this;
        }

        public void autoDismiss() {
            // Subclass click handlers call this before notifying their listener.
            if (mAutoDismiss) {
                dismiss();
            }
        }
    }
}
