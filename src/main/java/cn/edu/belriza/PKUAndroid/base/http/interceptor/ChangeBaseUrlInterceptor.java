/*
 * Lets a request choose its target server through a "headKey" header: the interceptor reads the
 * header, removes it, and rewrites only the scheme, host and port of the request URL. Values that
 * are not recognised keep the original URL, and a request without the header passes through
 * untouched. One value takes the host from a second request header instead of a fixed address.
 */
package cn.edu.belriza.PKUAndroid.base.http.interceptor;

import cn.edu.belriza.PKUAndroid.utils.L;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @noinspection NullableProblems
 */
public class ChangeBaseUrlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldHttpUrl = request.url();

        Request.Builder builder = request.newBuilder();
        // A request can carry several values under one header name; only the first is used.
        List<String> headerValues = request.headers("headKey");

        if (null != headerValues && headerValues.size() > 0) {
            // The routing header is removed before sending, so the server never sees it.
            builder.removeHeader("headKey");
            String headerValue = headerValues.get(0);
            L.e("head -- " + headerValue);
            HttpUrl newBaseUrl;
            // the header value selects which host the request is sent to
            switch (headerValue) {
                case "infoservice":
                case "accessToken":
                case "HEADER_VALUE_FACE":
                case "grantToken":
                    newBaseUrl = HttpUrl.parse("https://infoservice.example");
                    break;
                case "AI":
                    newBaseUrl = HttpUrl.parse("http://203.0.113.10:5005");
                    break;
                case "wxsp":
                    newBaseUrl = HttpUrl.parse("https://wxsp.example");
                    break;
                case "its":
                    newBaseUrl = HttpUrl.parse("https://its.example");
                    break;
                case "HEADER_VALUE_ASSISTANT":
                    newBaseUrl = HttpUrl.parse("https://assistant.example");
                    break;
                case "HEADER_VALUE_MEETING_CHECK_IN":
                    // The domain header must be present, because requireNonNull throws a
                    // NullPointerException when it is missing.
                    newBaseUrl = HttpUrl.parse(Objects.requireNonNull(request.header("HEADER_VALUE_MEETING_CHECK_IN_DOMAIN")));
                    break;
                case "baiduAIToken":
                    newBaseUrl = HttpUrl.parse("https://aip.baidubce.com/");
                    break;
                case "HEADER_VALUE_AED":
                    newBaseUrl = HttpUrl.parse("https://aedapi.yuwell.com");
                    break;
                case "mssp":
                    newBaseUrl = HttpUrl.parse("http://203.0.113.11:10006/");
                    break;
                default:
                    // With an unknown value the URL stays the same, but the routing header is
                    // still removed.
                    newBaseUrl = oldHttpUrl;
                    break;
            }
            HttpUrl newFullUrl = oldHttpUrl
                    .newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .build();

            Request newRequest = builder.url(newFullUrl).build();
            return chain.proceed(newRequest);
        } else {
            return chain.proceed(request);
        }
    }
}
