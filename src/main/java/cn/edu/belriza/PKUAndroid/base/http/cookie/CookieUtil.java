/*
 * Static helpers that read the cookie store held by the shared ApiRetrofit client's cookie jar,
 * log what they find, and copy a cookie into the Android WebView cookie manager. The lookup
 * methods return whole lists or only the first cookie as a string, and removeCookie clears the
 * entire store. Each WebView sync first wipes every WebView cookie and then sets a single cookie
 * string for one URL, so after a sync the WebView holds only that cookie.
 */
package cn.edu.belriza.PKUAndroid.base.http.cookie;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cn.edu.belriza.PKUAndroid.base.http.ApiRetrofit;
import cn.edu.belriza.PKUAndroid.utils.L;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookieUtil {
    /**
     * 根据域名来获取指定Cookie
     *
     * @param domain 域名
     * @return 对应域名中的所有Cookie
     */
    public static List<Cookie> cookies(String domain, String params) {
        CookieStore cookieStore = ApiRetrofit.getInstance().getCookieJar().getCookieStore();
        HttpUrl url = HttpUrl.parse(domain + params);
        List<Cookie> list = cookieStore.getCookie(url);
        L.e("cookies: ", url.host() + "对应的cookie如下：" + list.toString());
        return list;
    }

    public static List<Cookie> cookieList() {
        CookieStore cookieStore = ApiRetrofit.getInstance().getCookieJar().getCookieStore();
        List<Cookie> list = cookieStore.getAllCookie();
        L.e("所有cookie如下: ", list.toString());
        return list;
    }

    /**
     * 得到当前存在的第一个Cookie
     * @return cookie or null
     */
    public static String getCookie() {
        CookieStore cookieStore = ApiRetrofit.getInstance().getCookieJar().getCookieStore();
        List<Cookie> list = cookieStore.getAllCookie();
        L.e("所有cookie如下: ", list.toString());
        // An empty store gives null; otherwise only the first cookie in the store's list order is
        // returned, as a string.
        if (list.size() > 0) {
            return list.get(0).toString(); // only first
        }
        return null;
    }

    public static String getCookie(String domain) {
        CookieStore cookieStore = ApiRetrofit.getInstance().getCookieJar().getCookieStore();
        // Unlike cookies(domain, params), the argument here must already be a complete URL, not
        // just a domain.
        HttpUrl url = HttpUrl.parse(domain);
        List<Cookie> list = cookieStore.getCookie(url);
        L.e("cookies: ", url.host() + "对应的cookie如下：" + list.toString());
        if (list.size() > 0) {
            return list.get(0).toString(); // only first
        }
        return null;
    }

    /**
     * 全部移除
     */
    public static void removeCookie() {
        CookieStore cookieStore = ApiRetrofit.getInstance().getCookieJar().getCookieStore();
        cookieStore.removeAllCookie();
    }

    /**
     * Nothing happens unless both url and cookies are non-empty; the cookies string is handed to
     * the WebView as it is.
     */
    public static void synchronousWebCookies(WebView webView, String url, String cookies) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cookies)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Session and persistent WebView cookies are both cleared first, so cookies from
            // earlier syncs do not stay alongside the new one.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();

            String cookie = "" + cookies;

            Log.e("synchronousWebCookies: ", url);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            cookieManager.setCookie(url, cookie);
            // flush writes the cookie manager's in-memory cookies to persistent storage.
            cookieManager.flush();
        }
    }

    /**
     * 从应用中同步当前cookie到WebView
     * @param webView
     * @param url
     */
    public static void synchronousWebCookies(WebView webView, String url) {
        // Only the first app cookie stored for this URL is copied, so the WebView ends up with
        // exactly one cookie and no other cookies the app holds.
        String cookie = getCookie(url);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cookie)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();

            String c = "" + cookie;

            Log.e("synchronousWebCookies", url);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            cookieManager.setCookie(url, c);
            cookieManager.flush();
        }

    }
}
