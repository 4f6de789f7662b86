/*
 * Holds the secKey of the OTP key reply. Gson sets the field by its own name, and the getter and
 * setter both turn null into an empty string.
 */
package cn.edu.belriza.PKUAndroid.bean.otp;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

/**
 * {"secKey":"<SECRET_KEY>"}
 */

public class GetOtpKeyBean extends BaseBean {
    String secKey;

    public String getSecKey() {
        return secKey == null ? "" : secKey;
    }

    public void setSecKey(String secKey) {
        this.secKey = secKey == null ? "" : secKey;
    }

    @Override
    public String toString() {
        return "{" +
                "\"secKey\":\"" + secKey + "\"" +
                '}';
    }
}
