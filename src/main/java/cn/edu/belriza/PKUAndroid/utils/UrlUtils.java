/*
 * Gathers fixed web addresses and page-title text as public static string fields, read through the
 * class name.
 */
package cn.edu.belriza.PKUAndroid.utils;

/**
 * The URL fields are final, but the three title strings at the end are not, so an assignment
 * anywhere changes them for every later reader.
 */
public class UrlUtils {
    /**
     * 各应用系统涉及URL
     */
    public static final String cardPayUrl = "https://bdcard.belriza.edu.cn/berserker-auth/cas/login/pku?" +
            "targetUrl=https%3A%2F%2Fbdcard.belriza.edu.cn%2Fberserker-base%2Fredirect%3FappId%3D16%26type" +
            "%3Dapp%26loginFrom%3Dapp";
    /**
     * This uses the same login address and targetUrl form as cardPayUrl; only the appId inside the
     * encoded targetUrl differs, 7 here against 16 there.
     */
    public static final String authenticationCodeUrl = "https://bdcard.belriza.edu.cn/berserker-auth/cas/" +
            "login/pku?targetUrl=https%3A%2F%2Fbdcard.belriza.edu.cn%2Fberserker-base%2Fredirect%3FappId%3D7%26" +
            "type%3Dapp%26loginFrom%3Dapp";
    /**
     * Here targetUrl carries its own url parameter, which is percent-encoded a second time (%253A,
     * %252F). That keeps it one value after targetUrl itself is decoded.
     */
    public static final String campusCardUrl = "https://bdcard.belriza.edu.cn/berserker-auth/cas/login/pku?targetUrl=https%3A%2F%2Fbdcard.belriza.edu.cn%2Fberserker-base%2Fredirect%3Ftype%3Durl%26url%3Dhttps%253A%252F%252Fbdcard.belriza.edu.cn%252Fplat%252FshouyeUser%26loginFrom%3Dapp";


    /**
     * 隐私政策
     */
    public static final String privacyPolicyUrl =
            "https://its.belriza.edu.cn/pku_gateway_apps/docs/App_Android_Privacy_Policy.html";
    /**
     * 用户协议
     */
    public static final String userAgreementUrl =
            "https://its.belriza.edu.cn/pku_gateway_apps/docs/App_Android_User_Agreement.html";

    /**
     * 生活指数H5界面
     */
    public static final String lifeUrl = "/portal2017/appSSOLogin2.do?moduleID=life";

    /**
     * titleAAALoginPage的值“北京大学校内信息门户新版-身份认证”
     */
    public static String titleAAALoginPage = "北京大学校内信息门户新版-身份认证";

    /**
     * errorTitleToRelogin的值“错误信息_13” 强制重登
     */
    public static String errorTitleToRelogin = "错误信息_13";


    /**
     * errorTokenInvalid的值“错误信息_404”
     */
    public static String errorTokenInvalid = "错误信息_404";

}
