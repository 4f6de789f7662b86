// Stand-in for OkGo 3 (not served): form POSTs on OkHttp 4; with the system property pku.server set, every url goes to that server (same path).
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkGo {
    static final OkHttpClient CLIENT = new OkHttpClient();

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(route(url), CLIENT);
    }

    /** Replaces scheme, host and port of url with those of pku.server when it is set. */
    static String route(String url) {
        String server = System.getProperty("pku.server");
        if (server == null || server.isEmpty()) return url;
        HttpUrl to = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }
}
