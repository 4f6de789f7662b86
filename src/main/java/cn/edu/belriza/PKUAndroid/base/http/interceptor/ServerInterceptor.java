package cn.edu.belriza.PKUAndroid.base.http.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Server setting: when the system property pku.server (e.g. http://127.0.0.1:8090) is set, every
 * call goes to that server, keeping its path and query. Added last to the app's OkHttp clients.
 * @noinspection NullableProblems
 */
public class ServerInterceptor implements Interceptor {

    public static HttpUrl rewrite(HttpUrl url) {
        HttpUrl server = HttpUrl.parse(System.getProperty("pku.server", ""));
        if (server == null) {
            return url;
        }
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    /**
     * The same for a URL given as text (e.g. a page a WebView loads); other text is kept as is.
     */
    public static String rewrite(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        return httpUrl == null ? url : rewrite(httpUrl).toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().url(rewrite(chain.request().url())).build());
    }
}
