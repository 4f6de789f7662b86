/*
 * All the work happens in the private constructor that build() calls. It first asks the compat
 * implementation whether fingerprints can be used. Only then does it copy the builder's color,
 * password-button visibility and text into a style bean and start authentication. Every outcome
 * goes to the builder's callback: missing hardware or enrollment, success, mismatch, cancel, and
 * use-password taps. The returned manager has no methods of its own.
 */
package cn.edu.belriza.PKUAndroid.ui.verify.biometric_prompt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.biometric.VerificationDialogStyleBean;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;

import javax.crypto.Cipher;

/**
 * Fingerprint check: tells the callback when there is no sensor or no enrolled finger, otherwise
 * shows the prompt dialog and reports the outcome. Built with {@link Builder}.
 */
public class FingerprintVerifyManager {

    private FingerprintVerifyManager(Builder builder) {
        IFingerprintInterface fingerprint = new FingerprintCompat();
        // Returning early shows nothing; canAuthenticate has already reported the reason through
        // the callback.
        if (!fingerprint.canAuthenticate(builder.mActivity, builder.mCallback)) {
            return;
        }
        VerificationDialogStyleBean bean = new VerificationDialogStyleBean();
        bean.setFingerprintColor(builder.mFingerprintColor);
        bean.setUsepwdVisible(builder.mUsepwdVisible);
        bean.setUsepwdText(builder.mUsepwdText);
        fingerprint.authenticate(builder.mActivity, bean, builder.mCallback);
    }

    /**
     * The callback must be set before build(), because every path calls it. An unset color is 0,
     * an unset visibility is false, and an unset text is null.
     */
    public static class Builder {
        private final Activity mActivity;
        private FingerprintCallback mCallback;
        private int mFingerprintColor;
        private boolean mUsepwdVisible;
        private String mUsepwdText;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder callback(FingerprintCallback callback) {
            mCallback = callback;
            return this;
        }

        public Builder fingerprintColor(int color) {
            mFingerprintColor = color;
            return this;
        }

        public Builder usepwdVisible(boolean visible) {
            mUsepwdVisible = visible;
            return this;
        }

        public Builder usepwdText(String text) {
            mUsepwdText = text;
            return this;
        }

        public FingerprintVerifyManager build() {
            return new FingerprintVerifyManager(this);
        }
    }

    /**
     * The sensor through FingerprintManagerCompat, with a key from CipherHelper when the keystore
     * gives one.
     */
    private static class FingerprintCompat implements IFingerprintInterface {

        @Override
        public boolean canAuthenticate(Context context, FingerprintCallback callback) {
            // Hardware is checked before enrollment, so a device without a sensor gets
            // onHwUnavailable alone and never onNoneEnrolled.
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
            if (!manager.isHardwareDetected()) {
                callback.onHwUnavailable();
                return false;
            }
            if (!manager.hasEnrolledFingerprints()) {
                callback.onNoneEnrolled();
                return false;
            }
            return true;
        }

        @Override
        public void authenticate(Activity context, VerificationDialogStyleBean bean, FingerprintCallback callback) {
            // Each attempt gets its own signal, which both dialog buttons cancel so that the
            // sensor stops listening.
            CancellationSignal signal = new CancellationSignal();
            BaseDialog dialog = new BaseDialog(context, R.style.common_DialogTheme);
            dialog.setContentView(R.layout.verify_dialog_fingerprint);
            // The dialog cannot be closed by back or by an outside touch. It closes only through
            // the two buttons or a success, so after a sensor error it stays open showing the
            // message.
            dialog.setCancelable(false);
            ImageView iconView = dialog.findViewById(R.id.verify_fingerprint_iv);
            TextView tipView = dialog.findViewById(R.id.verify_fingerprint_tip_tv);
            TextView usepwdView = dialog.findViewById(R.id.verify_fingerprint_usepwd_tv);
            iconView.setColorFilter(bean.getFingerprintColor());
            usepwdView.setVisibility(bean.isUsepwdVisible() ? View.VISIBLE : View.GONE);
            usepwdView.setText(bean.getUsepwdText());
            // The signal is cancelled before dismissing, so the error that cancellation produces
            // is later filtered out by the isCanceled check.
            usepwdView.setOnClickListener(v -> {
                signal.cancel();
                dialog.dismiss();
                callback.onUsepwd();
            });
            dialog.findViewById(R.id.verify_fingerprint_cancel_tv).setOnClickListener(v -> {
                signal.cancel();
                dialog.dismiss();
                callback.onCancel();
            });
            // The dialog is shown before the cipher is built and before the sensor starts
            // listening.
            dialog.show();

            // If the cipher cannot be created, the exception is only printed and authentication
            // goes ahead without a crypto object.
            Cipher cipher = null;
            try {
                cipher = new CipherHelper().createCipher();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Flags are 0, and the signal is the one both dialog buttons cancel.
            FingerprintManagerCompat.from(context).authenticate(
                    cipher == null ? null : new FingerprintManagerCompat.CryptoObject(cipher), 0, signal,
                    new FingerprintManagerCompat.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                            dialog.dismiss();
                            callback.onSucceeded();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            // A mismatch leaves the dialog open and the sensor listening, and the
                            // callback hears about each failed try.
                            tipView.setText("指纹不匹配，请重试");
                            callback.onFailed();
                        }

                        @Override
                        public void onAuthenticationError(int errMsgId, CharSequence errString) {
                            // Errors that follow a button's cancel are skipped. Any other error is
                            // shown only in the tip; it is not passed to the callback.
                            if (!signal.isCanceled()) {
                                tipView.setText(errString);
                            }
                        }
                    }, null);
        }
    }
}
