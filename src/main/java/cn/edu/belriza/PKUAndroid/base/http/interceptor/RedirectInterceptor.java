/*
 * Sends the request and, if the response is a redirect, follows its Location header once and
 * returns the response to that second request instead.
 */
package cn.edu.belriza.PKUAndroid.base.http.interceptor;

import cn.edu.belriza.PKUAndroid.utils.L;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 已弃用
 * @noinspection NullableProblems
 */
@Deprecated
public class RedirectInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response response = chain.proceed(request);

        int code = response.code();
        L.e("response.code: " + code);
        // isRedirect covers the other redirect codes such as 301, 307 and 308; the explicit 302
        // check also falls under it.
        if (302 == code || response.isRedirect()) {
            String location = response.headers().get("Location"); // 原始重定向地址

            L.e("重定向地址：", "location = " + location);

            // 重定向的url
            Request redirectRequest = request.newBuilder()
                    .url(location)
                    .build();

            // Only one hop is followed: if this response is itself a redirect, it is returned as
            // it is.
            response = chain.proceed(redirectRequest);
        }
        return response;
    }
}
