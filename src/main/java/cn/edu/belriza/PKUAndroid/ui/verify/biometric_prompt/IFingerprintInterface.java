/*
 * Declares a fingerprint checker: one method reports whether authentication is possible, and the
 * other shows a prompt styled by a bean; both report through a FingerprintCallback.
 */
package cn.edu.belriza.PKUAndroid.ui.verify.biometric_prompt;

import android.app.Activity;
import android.content.Context;

import cn.edu.belriza.PKUAndroid.bean.biometric.VerificationDialogStyleBean;

public interface IFingerprintInterface {

    boolean canAuthenticate(Context context, FingerprintCallback callback);

    void authenticate(Activity context, VerificationDialogStyleBean bean, FingerprintCallback callback);

}
