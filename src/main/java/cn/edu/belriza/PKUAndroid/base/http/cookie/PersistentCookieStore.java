/*
 * Keeps cookies in a map from host to a map keyed by name, domain and path, and mirrors each
 * host's persistent cookies into shared preferences as a set of cookie strings under the host
 * name. The constructor rebuilds the memory map from those sets, and each change to a host
 * rewrites that host's whole set. All public methods are synchronized on the store, so OkHttp
 * threads can save and load at the same time.
 */
package cn.edu.belriza.PKUAndroid.base.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies per host, kept in memory and in shared preferences so they outlive the process.
 */
public class PersistentCookieStore implements CookieStore {
    private final SharedPreferences mPrefs;
    /**
     * Outer key is the request host from HttpUrl.host(), inner key comes from key(cookie); both
     * keep insertion order.
     */
    private final Map<String, Map<String, Cookie>> mCookies = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences("cookie_store", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            // Keys are host names, so a URL is rebuilt only to give Cookie.parse a host to check
            // against; a key that does not parse is skipped with all its cookies.
            HttpUrl url = HttpUrl.parse("http://" + entry.getKey());
            for (Object text : (Set<?>) entry.getValue()) {
                Cookie cookie = url == null ? null : Cookie.parse(url, (String) text);
                // Expired cookies are loaded too; getCookie filters them out on reading.
                if (cookie != null) host(entry.getKey()).put(key(cookie), cookie);
            }
        }
    }

    /**
     * Creates the inner map on first use, so even a read for an unknown host adds an empty entry.
     */
    private Map<String, Cookie> host(String host) {
        Map<String, Cookie> map = mCookies.get(host);
        if (map == null) mCookies.put(host, map = new LinkedHashMap<>());
        return map;
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    private synchronized void persist(String host) {
        Set<String> texts = new HashSet<>();
        for (Cookie cookie : host(host).values()) {
            // Session cookies stay in memory only and are gone after a restart.
            if (cookie.persistent()) texts.add(cookie.toString());
        }
        // apply writes in the background; the memory map is already current.
        mPrefs.edit().putStringSet(host, texts).apply();
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) saveCookie(url, cookie);
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, Cookie cookie) {
        Map<String, Cookie> map = host(url.host());
        // Removing first lets an already expired cookie delete a stored one with the same key, the
        // usual way a server clears a cookie: expiresAt in the past means it is removed and not
        // put back.
        map.remove(key(cookie));
        if (cookie.expiresAt() > System.currentTimeMillis()) map.put(key(cookie), cookie);
        // Runs once per cookie, so a response with several cookies rewrites the host's set several
        // times.
        persist(url.host());
    }

    @Override
    public synchronized List<Cookie> getCookie(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();
        for (Cookie cookie : host(url.host()).values()) {
            // Only cookies stored under this exact host are checked, then matches tests domain,
            // path and secure flag against the URL.
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) list.add(cookie);
        }
        return list;
    }

    @Override
    public synchronized List<Cookie> getAllCookie() {
        List<Cookie> list = new ArrayList<>();
        // Expired cookies are returned as well; nothing is filtered.
        for (Map<String, Cookie> map : mCookies.values()) list.addAll(map.values());
        return list;
    }

    @Override
    public synchronized boolean removeAllCookie() {
        mCookies.clear();
        // Clears every host in preferences too.
        mPrefs.edit().clear().apply();
        return true;
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl url, Cookie cookie) {
        boolean removed = host(url.host()).remove(key(cookie)) != null;
        persist(url.host());
        return removed;
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl url) {
        boolean removed = mCookies.remove(url.host()) != null;
        // Drops the host's whole entry from memory and from preferences.
        mPrefs.edit().remove(url.host()).apply();
        return removed;
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        // Same result as getCookie; this is the path CookieJarImpl uses.
        return getCookie(url);
    }
}
