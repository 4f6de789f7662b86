/*
 * Builds a logout confirmation dialog whose confirm button stays disabled for a 30-second
 * countdown. show() starts a ticker on the main thread that each second updates a progress bar and
 * a countdown text, and enables the button when it completes. Confirm and cancel clicks first
 * dismiss the dialog through autoDismiss and then notify the optional OnListener. Tapping outside
 * the dialog does not close it.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.CommonDialog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 倒计时30秒的退出登录按钮
 */
public final class LogoutCountDownDialog {

    /**
     * Only onConfirm must be implemented, and onCancel defaults to doing nothing.
     */
    public interface OnListener {

        /**
         * 点击确定时触发
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时触发
         */
        default void onCancel(BaseDialog dialog) {
        }
    }


    public static final class Builder extends CommonDialog.Builder<Builder> {
        TextView mCountDown;
        Disposable mDisposable;
        ProgressBar mTimePB;

        /**
         * 监听器对象
         */
        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setCustomView(R.layout.dialog_logout_count_down);
            setTitle(null);
            setAnimStyle(R.style.IOSAnimStyle);
            setConfirm("退出登录");
            setCancel(null);
            // The button stays disabled until the countdown finishes and the completion handler
            // enables it.
            getConfirmView().setEnabled(false);
            setCanceledOnTouchOutside(false);
            mTimePB = findViewById(R.id.time_progress);
            mCountDown = findViewById(R.id.tv_count_down);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void show() {
            super.show();
            changeTime();
        }


        private void changeTime() {
            // The range emits 0 through 30, with the first value at once and then one per second.
            // Progress and text therefore go from 30 down to 0, and the button unlocks about 30
            // seconds after show.
            mDisposable = Flowable.intervalRange(0, 31, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(aLong -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mTimePB.setProgress((int) (30L - aLong), true);
                        } else {
                            mTimePB.setProgress((int) (30L - aLong));
                        }
                        // Formats the logout_count_down string with the number of seconds still
                        // remaining.
                        mCountDown.setText(getString(R.string.logout_count_down, 30L - aLong));
                    })
                    .doOnComplete(() -> {
                        mDisposable.dispose();
                        getConfirmView().setEnabled(true);
                    })
                    .subscribe();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            // The dialog is dismissed before the listener runs, and a null listener only closes
            // the dialog.
            if (id == R.id.tv_ui_confirm) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }

            } else if (id == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }
}
