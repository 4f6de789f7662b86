/*
 * Declares the cookie storage that the HTTP client's cookie jar exposes: saving cookies per URL,
 * looking them up per URL or all together, and removing one, a URL's cookies, or everything.
 */
package cn.edu.belriza.PKUAndroid.base.http.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    void saveCookie(HttpUrl url, List<Cookie> cookies);

    void saveCookie(HttpUrl url, Cookie cookie);

    List<Cookie> getCookie(HttpUrl url);

    List<Cookie> getAllCookie();

    boolean removeAllCookie();

    boolean removeCookie(HttpUrl url, Cookie cookie);

    boolean removeCookie(HttpUrl url);

    List<Cookie> loadCookie(HttpUrl url);
}
