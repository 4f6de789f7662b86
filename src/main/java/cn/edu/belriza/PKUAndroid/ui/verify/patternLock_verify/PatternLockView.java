/*
 * Callbacks the pattern presenter uses to report set, confirm, verify, reset and failure results
 * to its screen.
 */
package cn.edu.belriza.PKUAndroid.ui.verify.patternLock_verify;

import cn.edu.belriza.PKUAndroid.base.BaseView;

public interface PatternLockView extends BaseView {
    void verifySuccess();

    void setSuccess(String msg);

    void setSuccessFinal();

    void setError(String msg);

    void resetVerifySuccess(String msg);
}
