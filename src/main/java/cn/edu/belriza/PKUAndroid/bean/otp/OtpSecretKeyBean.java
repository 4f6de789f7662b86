/*
 * Pairs a secKey with an OTPTime. The two-argument constructor goes through the setters, so a null
 * key becomes an empty string, while a null key filled in by Gson stays null until read through
 * getSecKey.
 */
package cn.edu.belriza.PKUAndroid.bean.otp;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

/**
 * otp 数据
 */

public class OtpSecretKeyBean extends BaseBean {

    String secKey;
    long OTPTime;

    public OtpSecretKeyBean() {
    }

    public OtpSecretKeyBean(String secKey, long OTPTime) {
        setSecKey(secKey);
        setOTPTime(OTPTime);
    }

    public String getSecKey() {
        return secKey == null ? "" : secKey;
    }

    public void setSecKey(String secKey) {
        this.secKey = secKey == null ? "" : secKey;
    }

    public long getOTPTime() {
        return OTPTime;
    }

    public void setOTPTime(long OTPTime) {
        this.OTPTime = OTPTime;
    }

    @Override
    public String toString() {
        // Quotes OTPTime as a string, unlike the same key in GetOtpInfoBean.toString, which prints
        // it as a bare number.
        return "{" +
                "\"secKey\":\"" + secKey + "\"" +
                ", \"OTPTime\":\"" + OTPTime + "\"" +
                '}';
    }
}
