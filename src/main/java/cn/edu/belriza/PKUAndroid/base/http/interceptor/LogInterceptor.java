/*
 * Logs each request's line, its headers, the full response body and the elapsed time, then returns
 * a copy of the response. Reading the body consumes its stream, so the body is rebuilt from the
 * buffered string with the original media type before the response is handed back.
 */
package cn.edu.belriza.PKUAndroid.base.http.interceptor;

import cn.edu.belriza.PKUAndroid.utils.L;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @noinspection NullableProblems
 */
public class LogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long t1 = System.currentTimeMillis();
        Response response = chain.proceed(chain.request());
        // The elapsed time stops when proceed returns, before the body is read, so reading the
        // body is not included.
        long t2 = System.currentTimeMillis();
        MediaType mediaType = response.body().contentType();
        // string() buffers the whole body into memory and consumes the stream; that is why the
        // response is rebuilt with a new body below.
        String content = response.body().string();
        L.e("----------Request Start----------------");
        L.e("| request == >> " + request);
        L.e("| headers == >> " + request.headers());
        L.e("| Response == >> " + content);
        L.e("----------Request End:" + (t2 - t1) + "毫秒----------");
        return response.newBuilder()
                .body(ResponseBody.create(mediaType, content))
                .build();
    }
}
