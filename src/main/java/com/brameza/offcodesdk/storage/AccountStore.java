/*
 * A static facade over AppPreferences that reads and writes settings under fixed string keys,
 * using one shared Context. init or setContext sets the Context that every other call passes to
 * AppPreferences, so it belongs before them. Integers are stored as their decimal text and parsed
 * back on read, while booleans and strings are passed to AppPreferences unchanged.
 */
package com.brameza.offcodesdk.storage;

import android.content.Context;

public class AccountStore {

    /**
     * Package-visible and static, so every caller in the process shares whichever Context was set
     * last.
     */
    static Context context;

    public static void setContext(Context context) {
        AccountStore.context = context;
    }

    /**
     * Each key string is the only link to its stored value, so changing a key leaves values saved
     * under the old one unread.
     */
    public static void setVerification(String verification) {
        AppPreferences.put(context, "key_app_verification", verification);
    }


    public static void setAppNeedUpToDate(int appNeedUpToDate) {
        AppPreferences.put(context, "key_app_need_up_to_date", String.valueOf(appNeedUpToDate));
    }

    public static int getAppNeedUpToDate() {
        // Reads the stored text and parses it. An unset key yields "0" and so 0, while text that
        // is not a decimal integer makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(AppPreferences.get(context, "key_app_need_up_to_date", String.valueOf(0)));
    }

    public static void setServerSocketIp(String ip) {
        AppPreferences.put(context, "key_app_serversocket_ip", ip);
    }

    public static String getServerSocketIp() {
        return AppPreferences.get(context, "key_app_serversocket_ip", "");
    }

    public static void setAppVerifySo(boolean verifySo) {
        AppPreferences.put(context, "key_app_verify_so", verifySo);
    }

    public static boolean isAppVerifySo() {
        return AppPreferences.get(context, "key_app_verify_so", false);
    }


    public static String getPosSn() {
        return AppPreferences.get(context, "pos_sn", "");
    }

    public static void setPosSn(String posSn) {
        AppPreferences.put(context, "pos_sn", posSn);
    }


    public static String getPosMac() {
        return AppPreferences.get(context, "pos_mac", "");
    }

    public static void setPosMac(String posMac) {
        AppPreferences.put(context, "pos_mac", posMac);
    }


    public static String getFirstSetParams() {
        return AppPreferences.get(context, "key_first_set_params", "");
    }

    public static void setFirstSetParams(String firstSetParams) {
        AppPreferences.put(context, "key_first_set_params", firstSetParams);
    }

    public static void init(Context context) {
        setContext(context);
    }

    public static void setStoragePath(String path) {
        AppPreferences.put(context, "key_storage_path", path);
    }

    public static String getStoragePath() {
        return AppPreferences.get(context, "key_storage_path", "");
    }

    /**
     * No method in this class writes "key_package_check_skipped", so this returns false unless
     * that key already holds a value.
     */
    public static boolean isPackageCheckSkipped() {
        return AppPreferences.get(context, "key_package_check_skipped", false);
    }

    /**
     * setAuthorized, setVerification, saveOnlineCode and saveBarcode have no matching getter in
     * this class, so these keys are only written here.
     */
    public static void setAuthorized(boolean authorized) {
        AppPreferences.put(context, "key_authorized", authorized);
    }

    public static void saveVoucher(String voucher) {
        AppPreferences.put(context, "key_voucher", voucher);
    }

    public static String getVoucher() {
        return AppPreferences.get(context, "key_voucher", "");
    }

    /**
     * The voucher is the token of the online requests.
     */
    public static String getToken() {
        return getVoucher();
    }

    public static void saveUserPid(String pid) {
        AppPreferences.put(context, "key_user_pid", pid);
    }

    public static String getUserPid() {
        return AppPreferences.get(context, "key_user_pid", "");
    }

    public static void setOfflineCount(int count) {
        // Stored as text: 5 becomes "5", and getOfflineCount parses it back to 5, while a missing
        // key reads as 0.
        AppPreferences.put(context, "key_offline_count", String.valueOf(count));
    }

    public static int getOfflineCount() {
        return Integer.valueOf(AppPreferences.get(context, "key_offline_count", String.valueOf(0)));
    }

    public static void saveOnlineCode(String onlineCode) {
        AppPreferences.put(context, "key_online_code", onlineCode);
    }

    public static void saveBarcode(String barcode) {
        AppPreferences.put(context, "key_barcode", barcode);
    }

    public static void setDeviceId(String deviceId) {
        AppPreferences.put(context, "key_device_id", deviceId);
    }

    public static String getDeviceId() {
        return AppPreferences.get(context, "key_device_id", "");
    }

}
