/*
 * Stores the app's pattern-lock settings in Hawk key-value storage under three fixed keys: the
 * last reminder time, whether the lock is on, and the saved pattern. Each getter falls back to a
 * default when its key is absent. Turning the lock off also wipes the saved pattern. clearLockInfo
 * removes all three keys, so the getters return their defaults again. canFingerprintAuthenticate
 * is separate from storage and asks the fingerprint manager whether fingerprints can be used.
 */
package cn.edu.belriza.PKUAndroid.utils;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.orhanobut.hawk.Hawk;

public class LockUtils {
    private static final String KEY_LOCK_LAST_REMINDER_TIME = "LockLastReminderTime";// 手势锁上次提醒时间
    private static final String KEY_USER_PATTERN_LOCK_STATUS = "userPatternLockStatus";
    private static final String KEY_USER_PATTERN_LOCK_PASSWORD = "userPatternLockPassword";

    public static long getLockLastReminderTime() {
        // The default is now minus 86,400,000 ms (24 h), so an unset value reads as exactly one
        // day ago; at now = 100,000,000 it returns 13,600,000.
        return Hawk.get(KEY_LOCK_LAST_REMINDER_TIME, System.currentTimeMillis()-86400000);
    }

    public static void setLockLastReminderTime(long time) {
        Hawk.put(KEY_LOCK_LAST_REMINDER_TIME, time);
    }

    public static boolean getUserPatternLockStatus() {
        return Hawk.get(KEY_USER_PATTERN_LOCK_STATUS, false);
    }

    public static void setUserPatternLockStatus(boolean status) {
        Hawk.put(KEY_USER_PATTERN_LOCK_STATUS, status);

        // Disabling also overwrites the stored pattern with an empty string, so a later
        // getUserPatternLockPassword gives the same result as when none was ever set.
        if(!status) {
            setUserPatternLockPassword("");
        }
    }

    public static String getUserPatternLockPassword(){
        return Hawk.get(KEY_USER_PATTERN_LOCK_PASSWORD, "");
    }

    public static void setUserPatternLockPassword(String pswd){
        Hawk.put(KEY_USER_PATTERN_LOCK_PASSWORD, pswd);
    }

    public static boolean canFingerprintAuthenticate(Context context) {
        // Returns true only when both checks pass; enrolled fingerprints are queried only after
        // hardware is found.
        boolean isSupport = FingerprintManagerCompat.from(context).isHardwareDetected();
        if(!isSupport) {
            return false;
        }else{
            return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
        }
    }

    public static void clearLockInfo(){
        Hawk.delete(KEY_LOCK_LAST_REMINDER_TIME);
        Hawk.delete(KEY_USER_PATTERN_LOCK_STATUS);
        Hawk.delete(KEY_USER_PATTERN_LOCK_PASSWORD);
    }
}
