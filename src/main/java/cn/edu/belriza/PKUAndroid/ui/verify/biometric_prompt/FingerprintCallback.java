/*
 * Defines the outcomes a fingerprint verification reports to its caller: hardware or enrollment
 * problems, success, a retryable failure, a switch to password or pattern, or cancellation.
 */
package cn.edu.belriza.PKUAndroid.ui.verify.biometric_prompt;

public interface FingerprintCallback {
    /**
     * 设备不支持指纹
     */
    void onHwUnavailable();
    /**
     * 没有已录入的指纹
     */
    void onNoneEnrolled();
    /**
     * 指纹验证成功
     */
    void onSucceeded();

    /**
     * 指纹验证失败，可再次验证
     */
    void onFailed();

    /**
     * 密码验证或手势验证
     */
    void onUsepwd();

    /**
     * 用户取消了指纹验证
     */
    void onCancel();
}
