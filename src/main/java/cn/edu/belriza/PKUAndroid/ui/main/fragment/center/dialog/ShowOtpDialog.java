/*
 * Builds a closable dialog that shows the user's current one-time passcode, with a progress bar
 * counting the seconds of its 30-second window. On show it asks OtpCheckManager to check the
 * binding, and only a "bind" result that arrives while the dialog is still showing starts the
 * refresh loop in changeTime. That loop regenerates the code each second from the stored secret
 * key. It restarts itself at the end of each window while a key is stored. It is disposed when the
 * code view is detached from the window. Tapping the copy area copies the shown code to the
 * clipboard and closes the dialog.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.center.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.common.dialog.CommonDialog;
import cn.edu.belriza.PKUAndroid.ui.manager.OtpCheckManager;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.StringUtil;
import cn.edu.belriza.PKUAndroid.utils.T;
import cn.edu.belriza.PKUAndroid.utils.otp.PasscodeGenerator;
import cn.edu.belriza.PKUAndroid.utils.otp.TimeUtils;

import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 显示手机令牌的对话框
 */
public final class ShowOtpDialog {

    public static final class Builder extends CommonDialog.Builder<Builder> {
        Disposable mDisposable;
        AppCompatTextView mKeyTV;
        ProgressBar mTimePB;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.dialog_show_otp_key);
            setTitle("手机令牌");
            setAnimStyle(R.style.IOSAnimStyle);
            setConfirm(null);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            mKeyTV = findViewById(R.id.key_tv);
            mTimePB = findViewById(R.id.time_progress);
            // Disposing the ticker when the code view leaves the window stops the passcode
            // regeneration once the dialog is gone, however it was closed.
            mKeyTV.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (mDisposable != null) {
                        mDisposable.dispose();
                    }
                }
            });
            setCancel("关闭");
            getConfirmView().setVisibility(View.GONE);
            // Registers the copy area so that its clicks reach onClick below.
            setOnClickListener(R.id.copy_fl);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            int id = v.getId();
            if (id == R.id.copy_fl) {
                // Copies whatever the key view shows at this moment, so the copied code is the one
                // the user sees, not a freshly generated one.
                StringUtil.copyTextToClipboard(getContext(),mKeyTV.getText().toString());
                T.showToast("复制成功");
                dismiss();
            } else if (id== R.id.tv_ui_cancel) {
                dismiss();
            }
        }

        @Override
        public void show() {
            super.show();
            //校验otpAuth，已绑定时开始刷新令牌
            OtpCheckManager.getOtpCheckManager().checkOtp(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String result) {
                    // Only "bind" starts the refresh; any other result, an error or completion
                    // leaves the dialog without a live code.
                    switch (result) {
                        case "bind":
                            // A dialog closed before the answer came starts no refresh.
                            if (getDialog() != null && getDialog().isShowing()) {
                                changeTime();
                            }
                            break;
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }

        private void changeTime() {
            // Disposing any earlier ticker first keeps a single loop writing to the views, because
            // changeTime is also called again from its own completion.
            if (mDisposable != null) {
                mDisposable.dispose();
            }
            // The arguments are start, count, initial delay and period. For example, if
            // getLeftTime() returns 12, the range emits 18 through 29, one value per second
            // starting at once, so the bar runs from 12 down to 1.
            mDisposable = Flowable.intervalRange(30 - TimeUtils.getLeftTime(), TimeUtils.getLeftTime(), 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(aLong -> {
                        // The code is regenerated on each tick rather than once per window, so it
                        // follows the current time step as that step changes.
                        mKeyTV.setText(PasscodeGenerator.generateOtpNum(InfoUtils.getUserOtpSecretKey()));
                        // The animated setProgress overload exists only from API 24, so older
                        // devices set the value without animation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mTimePB.setProgress((int) (30L - aLong), true);
                        } else {
                            mTimePB.setProgress((int) (30L - aLong));
                        }
                    })
                    .doOnComplete(() -> {
                        // At the end of the window the loop starts over for the next one, but only
                        // while a secret key is still stored.
                        if (!TextUtils.isEmpty(InfoUtils.getUserOtpSecretKey())) {
                            changeTime();
                        } else {
                            mDisposable.dispose();
                        }
                    })
                    .subscribe();
        }
    }
}
