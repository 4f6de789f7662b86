/*
 * Stores and reads the user's login state, credentials, lock settings and short-lived tokens as
 * key-value pairs through Hawk, each setting pairing a string key constant with a getter and a
 * setter. Token setters save a timestamp beside the value, and their getters compare the elapsed
 * milliseconds with a per-token limit, returning a placeholder instead of a stale value.
 * clearUserInfo wipes the whole store, WebView and HTTP cookies and the download folder, but
 * restores three values it read beforehand. clearCache removes only cached page data, avatar data
 * and the three access values. getUserInfo builds a space-separated, URL-encoded login string,
 * either from its arguments or from the stored account and encrypted password.
 */
package cn.edu.belriza.PKUAndroid.utils;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import cn.edu.belriza.PKUAndroid.application.MyApplication;
import cn.edu.belriza.PKUAndroid.base.http.cookie.CookieUtil;
import cn.edu.belriza.PKUAndroid.bean.DataManager;
import cn.edu.belriza.PKUAndroid.bean.otp.GetOtpInfoBean;
import cn.edu.belriza.PKUAndroid.bean.otp.OtpSecretKeyBean;
import cn.edu.belriza.PKUAndroid.bean.token.GrantBean;
import cn.edu.belriza.PKUAndroid.bean.token.UserInfoBean;
import cn.edu.belriza.PKUAndroid.bean.user.UserInfoAvatarBean;

import com.orhanobut.hawk.Hawk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 描述：用户登录信息相关方法类。
 */
public class InfoUtils {
    /**
     * app是否验证过。
     */
    public static final String KEY_IS_VERIFY = "isVerify";

    /**
     * Returns the boolean that Hawk.put gives back for the write.
     */
    public static boolean setIsVerify(boolean isVerify) {
        return Hawk.put(KEY_IS_VERIFY,isVerify);
    }

    public static boolean getIsVerify(){
        // Defaults to true when nothing has been stored, so a fresh install reads as verified
        // until false is written.
        return Hawk.get(KEY_IS_VERIFY,true);
    }



    /**关于用户信息保存常量--Start*/
    public static final int GRANT_TYPE_0 = 0;
    public static final int GRANT_TYPE_1 = 1;
    public static final int GRANT_TYPE_2 = 2;
    public static final int GRANT_TYPE_3 = 3;
    public static final String KEY_USER_GRANT_BEAN = "grantBean";
    public static final String KEY_USER_INFO_BEAN = "userInfoBean";
    /**
     * The grant token and its save time sit under separate keys; setGrantToken refreshes both on
     * every call.
     */
    public static final String USER_GRANT_TOKEN_SAVE_TIME = "grantTokenTime";
    public static final String KEY_USER_GRANT_TOKEN = "grantToken";
    /**
     * Placeholder values returned by getUserGrantToken instead of a token: "-1" when the stored
     * token is too old, "-2" when no token is stored.
     */
    public static final String USER_GRANT_INVALID = "-1";
    public static final String USER_GRANT_EMPTY = "-2";
    /************************************************************************
     * Time Unit
     * ************************************************************************
     */
    public static final long USER_GRANT_TOKEN_TIME_FAILURE = 30 * 60 * 1000;
    /**
     * Limits are in milliseconds. The grant token's 30 * 60 * 1000 is 1,800,000 ms, or 30 minutes.
     * This 300,000 ms (5 minutes) applies to the other-token, QR-code and card values. The next
     * one, 2,588,400,000 ms, is 719 hours, one hour short of 30 days.
     */
    public static final long USER_ACCESS_TOKEN_TIME_FAILURE = 5 * 60 * 1000;
    public static final long USER_BAIDU_AI_TOKEN_TIME_FAILURE = 2588400000L;

    /**
     * Description: 清空用户信息
     */
    public static void clearUserInfo() {
        // These three values are read before Hawk.deleteAll erases the store and are written back
        // after it. Moving the reads below the wipe would restore defaults instead of the user's
        // values.
        boolean isFirstStart = AppStatusUtils.getIsFirstStart();
        String account = getUserLoginAccount();
        String installId = AppStatusUtils.getInstallId();
        CookieUtil.removeCookie();
        // WebView cookies are cleared apart from the HTTP cookie store. The callback forms run
        // asynchronously and ignore their result, and the deprecated synchronous calls after them
        // clear the same cookies again.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {

            }
        });
        cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {

            }
        });
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        /* 清除所有数据*/
        Hawk.deleteAll();
        /* 重新设置保留的状态和用户登录账号*/

        AppStatusUtils.setIsFirstStart(isFirstStart);
        AppStatusUtils.setInstallId(installId);
        // Writes back the account captured before the wipe; if none was ever set, the empty-string
        // default read earlier is stored.
        setUserLoginAccount(account);
        /*清除下载文件 */
        LocalFileUtils.deleteDownloadFile();

    }


    /**
     * Unlike clearUserInfo, this leaves login data and settings in place and removes only cached
     * module, home, schedule, search-history and avatar entries. It then empties the three access
     * values and the download folder, and always returns the string "TRUE".
     */
    public static String clearCache() {
        Hawk.delete(DataManager.KEY_KEY_MODULES_BEAN);
        Hawk.delete(DataManager.KEY_KEY_MODULES_SAVE_TIME);
        Hawk.delete(DataManager.KEY_HOME_CENTER_BEAN);
        Hawk.delete(AppStatusUtils.APP_COOL_LAUNCH_FOR_MY_PORTLETS);
        Hawk.delete(DataManager.KEY_HOME_CENTER_SAVE_TIME);
        Hawk.delete(DataManager.KEY_HOME_CENTER_ALL_BEAN);
        Hawk.delete(DataManager.KEY_HOME_CENTER_ALL_SAVE_TIME);
        Hawk.delete(DataManager.KEY_HOME_SCHEDULE_BEAN);
        Hawk.delete(DataManager.KEY_SEARCH_HISTORY_BEAN);
        Hawk.delete(USER_INFO_AVATAR_BEAN);
        Hawk.delete(USER_INFO_AVATAR);
        // Writing "" also stamps a fresh save time, but each matching getter tests for emptiness
        // first, so it returns "" whatever the time.
        setUserAccessOtherToken("");
        setUserAccessQRCode("");
        setUserAccessCard("");
        LocalFileUtils.deleteDownloadFile();

        return "TRUE";
    }


    /*关于用户账号密码保存常量--Start*/
    public static final String KEY_USER_LOGIN_ACCOUNT = "userLoginAccount";
    public static final String KEY_USER_ACCOUNT = "userAccount";
    public static final String KEY_USER_PWD_ENCRYPT = "userPasswordEncrypt";

    public static final String KEY_IS_FINGERPRINT_HARDWARE = "isFingerprintHardware";
    public static final String KEY_IS_FINGERPRINT_VERIFY = "isFingerprintVerify";

    public static final String KEY_IS_PATTERN_LOCK_VERIFY = "isPatternLockVerify";
    public static final String KEY_USER_PATTERN_LOCK_PASSWORD = "userPatternLockPassword";
    public static final String USER_BAIDU_AI_TOKEN = "baiduAIToken";
    public static final String USER_BAIDU_AI_TOKEN_TIME = "baiduAITokenTime";
    public static final String TIMES_PASSWORD_VERIFY = "timesPasswordVerify";
    public static final String IS_FIRST_OFFLINE_CODE = "isFirstOfflineCode";
    public static final String OFFLINE_CODE_ACCOUNT = "offlineCodeAccount";

    /**
     * The OTP secret is stored both as a whole bean and as separate key and time entries;
     * setUserOtpSecretKeyBean writes all three together.
     */
    public static final String USER_OTP_SECRET_KEY_BEAN = "userSecretKeyBean";
    public static final String USER_OTP_SECRET_KEY = "userSecretKey";
    public static final String USER_OTP_SECRET_KEY_TIME = "userSecretKeyTime";
    public static final String KEY_INTELLIGENT_ASSISTANT = "isIntelligent_Assistant";
    public static final String KEY_PATTERN_FINGERPRINT_LOCK_LAST_WARN_TIME = "PatternFingerprintLockLastWarnTime";
    public static final String USER_ACCESS_OTHER_TOKEN = "accessOtherToken";
    public static final String USER_ACCESS_OTHER_TOKEN_TIME = "accessOtherTokenTime";

    public static final String USER_ACCESS_QR_CODE = "accessQRCode";
    public static final String USER_ACCESS_QR_CODE_TIME = "accessQRCodeTime";

    public static final String USER_ACCESS_CARD_CODE = "accessCard";
    public static final String USER_ACCESS_CARD_TIME = "accessCardTime";
    /*关于用户otp信息保存常量--Start*/
    public static final String USER_OTP_INFO_BEAN = "userOtpInfoBean";




    /*关于用户账号密码保存常量--End*/


    /*关于用户头像数据保存常量--Start*/
    public static final String USER_INFO_AVATAR_BEAN = "userInfoAvatarBean";
    public static final String USER_INFO_AVATAR = "userInfoAvatar";
    /*关于用户头像数据保存常量--End*/
    public static final String USER_SIGNET_MSSPID = "userSignetMsspid";



    /**
     * 获取用户登录时输入的账号。
     * @return 用户登录时输入的账号。
     */
    public static String getUserLoginAccount() {
        return Hawk.get(KEY_USER_LOGIN_ACCOUNT, "");
    }

    public static void setUserLoginAccount(String account) {
        Hawk.put(KEY_USER_LOGIN_ACCOUNT, account);
    }

    /**
     * 获取用户统一身份账号。
     * @return 用户统一身份账号。
     */
    public static String getUserAccount() {
        return Hawk.get(KEY_USER_ACCOUNT, "");
    }

    public static void setUserAccount(String account) {
        Hawk.put(KEY_USER_ACCOUNT, account);
    }

    /**
     * 获取用户统一身份密码加密字符串。
     * @return 用户统一身份密码加密字符串。
     */
    public static String getUserEncryptPassword() {
        return Hawk.get(KEY_USER_PWD_ENCRYPT, "");
    }

    public static void setUserEncryptPassword(String encryptPwd) {
        Hawk.put(KEY_USER_PWD_ENCRYPT, encryptPwd);
    }

    /**
     * 获取是否设置了手势验证。
     */
    public static boolean getIsPatternLockVerify() {
        return Hawk.get(KEY_IS_PATTERN_LOCK_VERIFY,false);
    }

    /**
     * 设置是否设置了手势验证，关闭时清空手势密码。
     */
    public static void setIsPatternLockVerify(boolean isPatternLockVerify) {
        // Turning the lock off also stores "" as the pattern, so a later
        // getUserPatternLockPassword returns "" until a new one is set.
        Hawk.put(KEY_IS_PATTERN_LOCK_VERIFY,isPatternLockVerify);
        if(!isPatternLockVerify){
            setUserPatternLockPassword("");
        }
    }

    /**
     * 获取手势密码。
     * @return 手势密码。
     */
    public static String getUserPatternLockPassword() {
        return Hawk.get(KEY_USER_PATTERN_LOCK_PASSWORD, "");
    }

    public static void setUserPatternLockPassword(String password) {
        Hawk.put(KEY_USER_PATTERN_LOCK_PASSWORD, password);
    }

    /**
     * 设置手机是否有读取指纹硬件。
     */
    public static boolean setIsFingerprintHardware(boolean isFingerprintHardware) {
        return Hawk.put(KEY_IS_FINGERPRINT_HARDWARE, isFingerprintHardware);
    }

    /**
     * 获取手机是否有读取指纹硬件，默认为true。
     */
    public static boolean getIsFingerprintHardware() {
        return Hawk.get(KEY_IS_FINGERPRINT_HARDWARE,true);
    }

    /**
     * 设置是否使用了指纹验证。
     */
    public static boolean setIsFingerprintVerify(boolean isFingerprintVerify) {
        return Hawk.put(KEY_IS_FINGERPRINT_VERIFY, isFingerprintVerify);
    }

    /**
     * 获取是否使用了指纹验证。
     */
    public static boolean getIsFingerprintVerify() {
        return Hawk.get(KEY_IS_FINGERPRINT_VERIFY,false);
    }

    public static boolean getIsIntelligentAssistant() {
        return Hawk.get(KEY_INTELLIGENT_ASSISTANT,false);
    }

    public static boolean setIsIntelligentAssistant(boolean isIntelligentAssistant) {
        return Hawk.put(KEY_INTELLIGENT_ASSISTANT, isIntelligentAssistant);
    }


    /**
     * 获取手势/指纹锁上次提醒的时间，默认为一天前。
     */
    public static long getPatternFingerprintLockLastWarnTime() {
        // When no time is stored, the default is recomputed on every call as now minus 86,400,000
        // ms (24 hours), so it moves with the clock until a real time is saved.
        return Hawk.get(KEY_PATTERN_FINGERPRINT_LOCK_LAST_WARN_TIME,System.currentTimeMillis()-1000l * 60 * 60 * 24);
    }

    public static void setPatternFingerprintLockLastWarnTime(long time) {
        Hawk.put(KEY_PATTERN_FINGERPRINT_LOCK_LAST_WARN_TIME, time);
    }
    public static String getUserOtpSecretKey() {
        return Hawk.get(USER_OTP_SECRET_KEY, "");
    }

    public static void setUserOtpSecretKey(String secretKey) {
        Hawk.put(USER_OTP_SECRET_KEY, secretKey);
    }

    public static Long getUserOtpSecretKeyTime() {
        // Returns 0 when no time has been stored.
        return Hawk.get(USER_OTP_SECRET_KEY_TIME,0L);
    }

    public static void setUserOtpSecretKeyTime(Long secretKeyTime) {
        Hawk.put(USER_OTP_SECRET_KEY_TIME, secretKeyTime);
    }

    public static OtpSecretKeyBean getUserOtpSecretKeyBean() {
        // When nothing is stored, a new bean from the no-argument constructor is returned, so the
        // result is never null.
        return Hawk.get(USER_OTP_SECRET_KEY_BEAN, new OtpSecretKeyBean());
    }

    public static void  setUserOtpSecretKeyBean(OtpSecretKeyBean otpSecretKeyBean) {
        // Passing null deletes the secret, its time and the bean together. Otherwise all three are
        // written, keeping the separate copies in step with the bean.
        if(otpSecretKeyBean ==null){
            Hawk.delete(USER_OTP_SECRET_KEY);
            Hawk.delete(USER_OTP_SECRET_KEY_TIME);
            Hawk.delete(USER_OTP_SECRET_KEY_BEAN);
        }else{
            // These separate entries are what getUserOtpSecretKey and getUserOtpSecretKeyTime read
            // back.
            setUserOtpSecretKey(otpSecretKeyBean.getSecKey());
            setUserOtpSecretKeyTime(otpSecretKeyBean.getOTPTime());
            Hawk.put(USER_OTP_SECRET_KEY_BEAN, otpSecretKeyBean);
        }
    }

    /*以下是otp相关内容*/
    public static GetOtpInfoBean getUserOtpInfoKeyBean() {
        // Returns a new empty bean when nothing is stored.
        return Hawk.get(USER_OTP_INFO_BEAN, new GetOtpInfoBean());
    }

    public static void  setUserOtpInfoBean(GetOtpInfoBean otpInfoBean) {
        // Passing null removes the stored bean instead of storing null.
        if(otpInfoBean ==null){
            Hawk.delete(USER_OTP_INFO_BEAN);
        }else{
            Hawk.put(USER_OTP_INFO_BEAN, otpInfoBean);
        }
    }

    /**
     * Description: 保存用户token相关全局信息。
     */
    public static void setGrantBean(GrantBean grantBean) {
        // setGrantToken stamps its own save time, and getUserGrantToken measures expiry from that
        // time. The user info goes under its own key so getUserInfoBean can read it without the
        // grant bean.
        setGrantToken(grantBean.getGrantToken());
        InfoUtils.setUserInfoBean(grantBean.getUserInfo());
        // The caller's bean is changed here: its save time is set to now before it is stored.
        grantBean.setSaveTime(System.currentTimeMillis());
        Hawk.put(KEY_USER_GRANT_BEAN, grantBean);
    }

    /**
     * Description: 获取用户token相关全局信息。
     */
    public static GrantBean getGrantBean() {
        // No default is passed, so Hawk returns null when no bean has been saved.
        return Hawk.get(KEY_USER_GRANT_BEAN);
    }


    /**
     * Description: 保存用户info信息。
     */
    public static void setUserInfoBean(UserInfoBean userInfoBean) {
        Hawk.put(KEY_USER_INFO_BEAN, userInfoBean);
    }

    /**
     * Description: 获取用户info信息。
     */
    public static UserInfoBean getUserInfoBean() {
        // Returns null when no user info has been saved.
        return Hawk.get(KEY_USER_INFO_BEAN);
    }

    /**
     * Description: 设置可用的grantToken和刷新时间。
     */
    public static void setGrantToken(String grantToken) {
        // Both entries are rewritten on every call, so the 30-minute window restarts whenever a
        // token is set.
        Hawk.put(USER_GRANT_TOKEN_SAVE_TIME, System.currentTimeMillis());
        Hawk.put(KEY_USER_GRANT_TOKEN, grantToken);
    }

    /**
     * Description: 获取grantToken，可能为可用的真实值，也可能为‘-1’过期，也可能不存在，为‘-2’。
     */
    public static String getUserGrantToken() {
        // An empty or absent token returns "-2" before the save time is read.
        if (TextUtils.isEmpty((String) Hawk.get(KEY_USER_GRANT_TOKEN))) {
            return USER_GRANT_EMPTY;
        }
        Long timeNow = System.currentTimeMillis();
        Long timeSave = Hawk.get(USER_GRANT_TOKEN_SAVE_TIME);
        // Example: a token saved at time t and read at t + 31 minutes gives 1,860,000 ms >
        // 1,800,000, so "-1" is returned. At exactly 30 minutes the token is still returned,
        // because the test is strictly greater.
        if (timeNow - timeSave > USER_GRANT_TOKEN_TIME_FAILURE) {
            return USER_GRANT_INVALID;
        }
        return Hawk.get(KEY_USER_GRANT_TOKEN);
    }

    /**
     * Description: 设置可用的accessOtherToken和刷新时间。
     */
    public static void setUserAccessOtherToken(String accessOtherToken) {
        Hawk.put(USER_ACCESS_OTHER_TOKEN_TIME, System.currentTimeMillis());
        Hawk.put(USER_ACCESS_OTHER_TOKEN, accessOtherToken);
    }

    /**
     * Unlike the grant token, both absence and expiry give "" here, so callers cannot tell the two
     * apart.
     */
    public static String getUserAccessOtherToken() {
        String accessOtherToken = Hawk.get(USER_ACCESS_OTHER_TOKEN);
        if(TextUtils.isEmpty(accessOtherToken)){
            return "";
        }
        Long timeNow = System.currentTimeMillis();
        Long timeSave = Hawk.get(USER_ACCESS_OTHER_TOKEN_TIME);
        // Same strict test as the grant token, with a 300,000 ms window: a value set 5 minutes and
        // 1 second ago gives "".
        if (timeNow - timeSave > USER_ACCESS_TOKEN_TIME_FAILURE) {
            return "";
        }
        return accessOtherToken;
    }


    /**
     * Description: 设置可用的accessQRCode和刷新时间。
     */
    public static void setUserAccessQRCode(String AccessQRCode) {
        Hawk.put(USER_ACCESS_QR_CODE_TIME, System.currentTimeMillis());
        Hawk.put(USER_ACCESS_QR_CODE, AccessQRCode);
    }

    public static String getUserAccessQRCode() {
        String accessQRCode = Hawk.get(USER_ACCESS_QR_CODE);
        if(TextUtils.isEmpty(accessQRCode)){
            return "";
        }
        Long timeNow = System.currentTimeMillis();
        Long timeSave = Hawk.get(USER_ACCESS_QR_CODE_TIME);
        // The QR-code value shares the 5-minute limit used for the other-token value.
        if (timeNow - timeSave > USER_ACCESS_TOKEN_TIME_FAILURE) {
            return "";
        }
        return accessQRCode;
    }

    /**
     * Description: 设置可用的accessCard和刷新时间。
     */
    public static void setUserAccessCard(String AccessCard) {
        Hawk.put(USER_ACCESS_CARD_TIME, System.currentTimeMillis());
        Hawk.put(USER_ACCESS_CARD_CODE, AccessCard);
    }

    public static String getUserAccessCard() {
        String accessCard = Hawk.get(USER_ACCESS_CARD_CODE);
        if(TextUtils.isEmpty(accessCard)){
            return "";
        }
        Long timeNow = System.currentTimeMillis();
        Long timeSave = Hawk.get(USER_ACCESS_CARD_TIME);
        // The card value also uses the 5-minute limit and returns "" when empty or expired.
        if (timeNow - timeSave > USER_ACCESS_TOKEN_TIME_FAILURE) {
            return "";
        }
        return accessCard;
    }

    /**
     * Description: 设置baidu AI token和最后设置时间。
     */
    public static void setBaiduAIAccessToken(String token) {
        Hawk.put(USER_BAIDU_AI_TOKEN_TIME, System.currentTimeMillis());
        Hawk.put(USER_BAIDU_AI_TOKEN, token);
    }

    /**
     * Description: 获取baidu AI token。
     */
    public static String getBaiduAIToken() {
        String token = Hawk.get(USER_BAIDU_AI_TOKEN);
        if(TextUtils.isEmpty(token)){
            return "";
        }
        Long timeNow = System.currentTimeMillis();
        Long timeSave = Hawk.get(USER_BAIDU_AI_TOKEN_TIME);
        // Uses the 719-hour limit, so a token set 30 days ago (720 hours) gives "".
        if (timeNow - timeSave > USER_BAIDU_AI_TOKEN_TIME_FAILURE) {
            return "";
        }
        return token;
    }


    /**
     * Description: 设置密码验证次数。
     */
    public static void setTimesPasswordVerify(int timesPV) {
        Hawk.put(TIMES_PASSWORD_VERIFY, timesPV);
    }

    /**
     * Description: 获取密码验证次数。
     */
    public static int getTimesPasswordVerify() {
        // Defaults to 5 when no count has been stored; the setter stores whatever count it is
        // given.
        return Hawk.get(TIMES_PASSWORD_VERIFY, 5);
    }

    /**
     * Description: 设置第一次申请离线码。
     */
    public static void setIsFirstOfflineCode(boolean isFirstOfflineCode) {
        Hawk.put(IS_FIRST_OFFLINE_CODE, isFirstOfflineCode);
    }

    /**
     * Description: 获取第一次申请离线码。
     */
    public static boolean getIsFirstOfflineCode() {
        // Defaults to true until false is stored.
        return Hawk.get(IS_FIRST_OFFLINE_CODE, true);
    }
    /**
     * Description: 记录离线码用户账号。
     */
    public static void setOfflineCodeAccount(String account) {
        Hawk.put(OFFLINE_CODE_ACCOUNT, account);
    }

    /**
     * Description: 获取离线码的用户账号。
     */
    public static String getOfflineCodeAccount() {
        return Hawk.get(OFFLINE_CODE_ACCOUNT, "");
    }




    public static void setUserInfoAvatarBean(UserInfoAvatarBean UserInfoAvatarBean) {
        // The image string is also stored under its own key, which getUserInfoAvatar reads. A null
        // bean fails at getImage before anything is written.
        setUserInfoAvatar(UserInfoAvatarBean.getImage());
        Hawk.put(USER_INFO_AVATAR_BEAN, UserInfoAvatarBean);
    }

    public static UserInfoAvatarBean getUserInfoAvatarBean() {
        return Hawk.get(USER_INFO_AVATAR_BEAN);
    }

    public static void setUserInfoAvatar(String avatarBase) {
        Hawk.put(USER_INFO_AVATAR, avatarBase);
    }

    public static String getUserInfoAvatar() {
        String avatarBase =  Hawk.get(USER_INFO_AVATAR);
        // Maps both an absent and an empty stored value to "".
        return TextUtils.isEmpty(avatarBase)?"":avatarBase;
    }

    public static void setUserSignetMsspid(String  msspid) {
        Hawk.put(USER_SIGNET_MSSPID, msspid);
    }

    public static String getUserSignetMsspid() {
        String msspid =  Hawk.get(USER_SIGNET_MSSPID);
        // Null or empty stored values come back as "".
        return TextUtils.isEmpty(msspid)?"":msspid;
    }
    /**
     * Wbp用户名格式:
     * name pwd flag client(utf编码如:%E9%AB%98%E6%A0%A1%E9%80%9Aapp_0_0__0_android)
     *
     * @param userName
     * @param userPwd
     * @param flag
     */
    public static String getUserInfo(String userName, String userPwd, int flag) {
        // Client text identifying the app name, version and system, taken from the application
        // instance.
        String clientInfo = AppStatusUtils.getAppNameVersionSysInfo(MyApplication.mApp);
        try {
            // Each field is URL-encoded, so a space inside a name, password or client string
            // becomes "+" and single spaces remain the only separators. Example: "a b", "p&q" and
            // 1 give "a+b p%26q 1 " followed by the encoded client text.
            return"" + URLEncoder.encode(userName, "UTF-8") +" " + URLEncoder.encode(userPwd, "UTF-8") + " " + flag + " "
                    + URLEncoder.encode(clientInfo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Java guarantees UTF-8 support, so this branch is not normally reached. It builds the
            // same layout with the one-argument encode, which uses the platform default charset.
            return URLEncoder.encode(userName)+" "+URLEncoder.encode(userPwd)+" "+flag+" "+ URLEncoder.encode(clientInfo);
        }
    }

    /**
     * Wbp用户名格式：
     * name pwd flag client(utf编码如:%E9%AB%98%E6%A0%A1%E9%80%9Aapp_0_0__0_android)
     *
     * @param flag
     */
    public static String getUserInfo(int flag) {
        // Returns "" when no unified account is stored, before the password is looked at.
        String userName = getUserAccount();
        if (TextUtils.isEmpty(userName))
            return "";
        String userPwd = "";
        // An empty or absent encrypted password also returns "", so callers get "" instead of a
        // partial string whenever either credential is missing.
        if (!TextUtils.isEmpty(getUserEncryptPassword())) {
            userPwd = getUserEncryptPassword();
            if (TextUtils.isEmpty(userPwd))
                return "";
        } else {
            return "";
        }
        String clientInfo = AppStatusUtils.getAppNameVersionSysInfo(MyApplication.mApp);

        // Same four-field layout as the three-argument overload, but built with the one-argument
        // URLEncoder.encode, which uses the platform default charset.
        StringBuffer sb = new StringBuffer().append(URLEncoder.encode(userName)).append(" ")
                .append(URLEncoder.encode(userPwd))
                .append(" ")
                .append(flag)
                .append(" ")
                .append(URLEncoder.encode(clientInfo));
        return sb.toString();

    }

}
