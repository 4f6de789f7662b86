/*
 * Keeps launch flags and device identity in the Hawk key-value store, where each getter's default
 * applies until its key is written. The first-start-of-version and first-start-of-day checks
 * compare the stored value and then write the new one back, so a repeated call in the same state
 * returns false. Device model, brand and a persisted random install ID are joined into
 * "_"-separated identity strings.
 */
package cn.edu.belriza.PKUAndroid.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class AppStatusUtils {

    public static final String APP_COOL_LAUNCH_FOR_MY_PORTLETS = "appCoolLaunchForMyPortlets";
    public static final String IS_FIRST_START = "isFirstStart";
    public static final String LAST_APP_VERSION_NAME_KEY = "lastAppVersionNameKey";
    public static final String APP_START_DATE = "appStartDate";
    public static final String APP_NAME = "PKUANDROID";
    public static final String WEBVIEW_USER_AGENT = "PKUANDROID";
    /**
     * Computed once when the class loads, from the cleaned model and brand; e.g. model "Pixel 5"
     * and brand "google" give "Pixel5Ofgoogle".
     */
    public static String SYSTEM_INFO = AppStatusUtils.getModel() + "Of" + AppStatusUtils.getDeviceBrand();
    public static String INSTALL_ID = "installID";

    //判断是否首次启动APP
    public static boolean getIsFirstStart() {
        return Hawk.get(IS_FIRST_START, true);
    }

    public static void setIsFirstStart(boolean isFirstStart) {
        Hawk.put(IS_FIRST_START, isFirstStart);
    }

    //判断是否是软件更新或首次安装的启动
    public static String getLastAppVersionNameKey() {
        // The "0.0.0" default compares lower than any version with a nonzero part, so a fresh
        // install counts as a new version.
        return Hawk.get(LAST_APP_VERSION_NAME_KEY, "0.0.0");
    }

    public static void setLastAppVersionNameKey(String key) {
        Hawk.put(LAST_APP_VERSION_NAME_KEY, key);
    }

    public static boolean isFirstStartCurVersion(Context context) {
        String curAppVersionName = getAppVersionName(context);
        String oldAppVersionNameKey = AppStatusUtils.getLastAppVersionNameKey();
        // Only a strictly higher current version is saved and reported; the same or a lower
        // version returns false and keeps the stored value. E.g. stored "2.2.3" and current
        // "2.2.4" gives true and stores "2.2.4", so the next call gives false.
        if (AppStatusUtils.compareVersion(curAppVersionName, oldAppVersionNameKey) > 0) {
            AppStatusUtils.setLastAppVersionNameKey(curAppVersionName);
            return true;
        } else {
            return false;
        }
    }

    //判断当日是否是第一次启动APP
    public static String getLastAppStartDate() {
        return Hawk.get(APP_START_DATE, "2020-12-30");
    }

    public static void setAppStartDate(String key) {
        Hawk.put(APP_START_DATE, key);
    }

    public static boolean isFirstStartToday() {
        String lastAppStartDate = getLastAppStartDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date());
        // Dates are compared as yyyy-MM-dd strings in the device's default time zone; when they
        // differ, today is stored so later calls on the same day return false.
        if (!TextUtils.isEmpty(today) && !TextUtils.isEmpty(lastAppStartDate) && !lastAppStartDate.equals(today)) {
            AppStatusUtils.setAppStartDate(today);
            return true;
        } else {
            return false;
        }

    }

    //我的应用页面是否需要冷启动
    public static boolean getAppCoolLaunchForMyPortlets() {
        return Hawk.get(APP_COOL_LAUNCH_FOR_MY_PORTLETS, true);
    }

    public static void setAppCoolLaunchForMyPortlets(boolean b) {
        Hawk.put(APP_COOL_LAUNCH_FOR_MY_PORTLETS, b);
    }

    public static int compareVersion(String version1, String version2) {
        String[] v1split = version1.split("\\.");
        String[] v2split = version2.split("\\.");
        int serialNumber = 0;
        // Walks both part lists up to the longer length, treating a missing part as 0: "1.10" vs
        // "1.9" returns 1 at the second part, and "1.0" vs "1" returns 0. A part that is not an
        // integer makes parseInt throw NumberFormatException.
        while (v1split.length > serialNumber || v2split.length > serialNumber) {
            int version1Code = 0;
            int version2Code = 0;
            if (v1split.length > serialNumber) {
                version1Code = Integer.parseInt(v1split[serialNumber]);
            }
            if (v2split.length > serialNumber) {
                version2Code = Integer.parseInt(v2split[serialNumber]);
            }

            if (version1Code < version2Code) {
                return -1;
            } else if (version1Code > version2Code) {
                return 1;
            }

            serialNumber++;
        }
        return 0;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getAppVersionName(Context context) {
        // Stays the empty string if the package lookup fails.
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getInstallId() {
        // Generated lazily: the first call with no stored ID creates a random UUID and persists
        // it, so later calls return the same value.
        String installId = Hawk.get(INSTALL_ID, "");
        if (TextUtils.isEmpty(installId)) {
            installId = UUID.randomUUID().toString();
            Hawk.put(INSTALL_ID, installId);
        }
        return installId;
    }

    public static void setInstallId(String installId) {
        if (!TextUtils.isEmpty(installId)) {
            Hawk.put(INSTALL_ID, installId);
        } else {
            Hawk.put(INSTALL_ID, UUID.randomUUID().toString());
        }
    }

    public static String getAppNameVersionSysInfo() {
        // Uses a fixed version string, while the Context overload reads the installed versionName.
        return APP_NAME + "2.2.4" + "_" + SYSTEM_INFO + "_" + getInstallId();
    }

    public static String getAppNameVersionSysInfo(Context context) {
        String version = getAppVersionName(context);
        // A null versionName becomes empty so the result does not contain "null".
        version = version == null ? "" : version;
        return APP_NAME + version + "_" + SYSTEM_INFO + "_" + getInstallId();
    }

    public static String getWebViewUserAgent() {
        return WEBVIEW_USER_AGENT + "2.2.4" + "_" + SYSTEM_INFO + "_" + getInstallId();
    }

    public static String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            // Removes all whitespace and maps underscores to hyphens, so the model adds no "_" of
            // its own to the "_"-separated identity strings.
            model = model.trim().replaceAll("\\s*", "").replaceAll("_", "-");
        } else {
            model = "";
        }
        return model;
    }

    public static String getDeviceBrand() {
        String brand = Build.BRAND;
        if (brand != null) {
            brand = brand.trim().replaceAll("\\s+", "").replaceAll("_", "-");
        } else {
            brand = "";
        }
        return brand;
    }

}
