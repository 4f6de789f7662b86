/*
 * Plain holder for how the fingerprint dialog looks: the fingerprint colour, whether a
 * use-password option shows and its label. Until set, these are 0, hidden and null.
 */
package cn.edu.belriza.PKUAndroid.bean.biometric;

/**
 * 指纹验证对话框样式
 */
public class VerificationDialogStyleBean {
    private int fingerprintColor;
    private boolean usepwdVisible;
    private String usepwdText;

    public int getFingerprintColor() {
        return fingerprintColor;
    }

    public void setFingerprintColor(int fingerprintColor) {
        this.fingerprintColor = fingerprintColor;
    }

    public boolean isUsepwdVisible() {
        return usepwdVisible;
    }

    public void setUsepwdVisible(boolean usepwdVisible) {
        this.usepwdVisible = usepwdVisible;
    }

    public String getUsepwdText() {
        return usepwdText;
    }

    public void setUsepwdText(String usepwdText) {
        this.usepwdText = usepwdText;
    }
}
