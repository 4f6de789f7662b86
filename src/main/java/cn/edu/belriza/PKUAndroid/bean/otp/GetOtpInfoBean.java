/*
 * Maps the OTP status reply. With no SerializedName annotations, Gson matches the keys by the
 * field names isOTPBound, OTPTime and isOTPOn, so renaming a field breaks the mapping. Because a
 * no-argument constructor exists, keys missing from the reply keep false and 0.
 */
package cn.edu.belriza.PKUAndroid.bean.otp;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

/**
 * {"isOTPBound":true,"OTPTime":1770730357,"isOTPOn":true}
 */

public class GetOtpInfoBean extends BaseBean {
    boolean isOTPBound = false;
    long OTPTime = 0;
    boolean isOTPOn = false;

    public GetOtpInfoBean() {
    }

    /**
     * Leaves isOTPOn at its initial false.
     */
    public GetOtpInfoBean(boolean isOTPBound, long OTPTime) {
        setOTPBound(isOTPBound);
        setOTPTime(OTPTime);
    }

    public boolean isOTPBound() {
        return isOTPBound;
    }

    public void setOTPBound(boolean OTPBound) {
        isOTPBound = OTPBound;
    }

    public long getOTPTime() {
        return OTPTime;
    }

    public void setOTPTime(long OTPTime) {
        this.OTPTime = OTPTime;
    }

    public boolean isOTPOn() {
        return isOTPOn;
    }

    public void setOTPOn(boolean OTPOn) {
        isOTPOn = OTPOn;
    }

    @Override
    public String toString() {
        return "{" +
                "\"isOTPBound\":" + isOTPBound +
                ", \"OTPTime\":" + OTPTime +
                ", \"isOTPOn\":" + isOTPOn +
                '}';
    }
}
