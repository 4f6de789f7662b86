/*
 * Dialog with a chaining builder: builder subclasses set a content view and options, and create()
 * turns them into one dialog. create() also gives the dialog's window its gravity, wrap-content
 * size and an optional animation. The dialog keeps its own list of dismiss listeners and passes
 * the single platform dismiss callback on to each of them. show() builds the dialog on first use
 * and reuses it afterwards, so options changed after the first show reach a dialog only through
 * another create() call.
 */
package cn.edu.belriza.PKUAndroid.common.base;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.common.action.ClickAction;
import cn.edu.belriza.PKUAndroid.common.action.ResourcesAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's dialog; built with {@link Builder}, whose subclasses add their content.
 */
public class BaseDialog extends AppCompatDialog {
    /**
     * Called on every dismiss in the order they were added; a listener added twice is called
     * twice.
     */
    private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // This is the dialog's one platform dismiss listener; another setOnDismissListener call on
        // the dialog would replace it and stop the list from being called.
        setOnDismissListener(dialog -> {
            // Iterating a copy lets a listener add another listener during dispatch without a
            // ConcurrentModificationException; the new one first runs on the next dismiss.
            for (OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
                listener.onDismiss(this);
            }
        });
    }

    public void addOnDismissListener(OnDismissListener listener) {
        mDismissListeners.add(listener);
    }

    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    public interface OnKeyListener {
        boolean onKey(BaseDialog dialog, KeyEvent event);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements ResourcesAction, ClickAction {
        private final Context mContext;
        private BaseDialog mDialog;
        private View mContentView;
        private int mGravity = Gravity.CENTER;
        private int mAnimStyle;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private OnKeyListener mOnKeyListener;
        private final List<OnDismissListener> mDismissListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(@LayoutRes int id) {
            // The throwaway FrameLayout gives the inflater a parent so the root's layout
            // attributes are read, while attachToRoot false leaves the view detached for the
            // dialog to host.
            return setContentView(LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false));
        }

        public B setContentView(View view) {
            mContentView = view;
            return (B) this;
        }

        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(@StyleRes int id) {
            mAnimStyle = id;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return (B) this;
        }

        public B setOnKeyListener(OnKeyListener listener) {
            mOnKeyListener = listener;
            return (B) this;
        }

        public B addOnDismissListener(OnDismissListener listener) {
            mDismissListeners.add(listener);
            return (B) this;
        }

        public BaseDialog create() {
            // Each call builds a new dialog and replaces the stored one, copying the builder's
            // options as they are at that moment.
            mDialog = new BaseDialog(mContext, R.style.common_DialogTheme);
            mDialog.setContentView(mContentView);
            mDialog.setCancelable(mCancelable);
            mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            for (OnDismissListener listener : mDismissListeners) {
                mDialog.addOnDismissListener(listener);
            }
            if (mOnKeyListener != null) {
                // The key code is dropped, and the builder's dialog is passed in place of the
                // DialogInterface.
                mDialog.setOnKeyListener((dialog, keyCode, event) -> mOnKeyListener.onKey(mDialog, event));
            }
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setGravity(mGravity);
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Zero means no animation style was set, so the window keeps its theme's
                // animation.
                if (mAnimStyle != 0) {
                    window.setWindowAnimations(mAnimStyle);
                }
            }
            return mDialog;
        }

        public void show() {
            if (mDialog == null) {
                create();
            }
            mDialog.show();
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public BaseDialog getDialog() {
            return mDialog;
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        @Override
        public <V extends View> V findViewById(@IdRes int id) {
            // Searches only the content view, so a builder must set its content before looking up
            // views.
            return mContentView.findViewById(id);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
