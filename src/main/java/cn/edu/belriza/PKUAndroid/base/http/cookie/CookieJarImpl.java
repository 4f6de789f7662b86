/*
 * Adapts a CookieStore to OkHttp's CookieJar: cookies OkHttp receives in a response are handed to
 * the store, and the cookies the store returns for a URL go out with each request to it.
 */
package cn.edu.belriza.PKUAndroid.base.http.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp cookie jar over a CookieStore.
 */
public class CookieJarImpl implements CookieJar {
    private final CookieStore mCookieStore;

    public CookieJarImpl(CookieStore cookieStore) {
        mCookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        mCookieStore.saveCookie(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return mCookieStore.loadCookie(url);
    }

    public CookieStore getCookieStore() {
        return mCookieStore;
    }
}
