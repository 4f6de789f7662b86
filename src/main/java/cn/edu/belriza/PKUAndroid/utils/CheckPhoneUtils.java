package cn.edu.belriza.PKUAndroid.utils;

import android.text.TextUtils;

public class CheckPhoneUtils {
    /**
     * A mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean isPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }
}
