/*
 * Builds, once per process, a second OkHttp client and the ApiAssistantServer for the assistant
 * host. It shares ApiRetrofit's cookie jar, so cookies set through the main client go with
 * assistant calls, and it uses the same base-URL and server interceptors but no LogInterceptor.
 * The five-minute read timeout keeps long streamed answers from being cut off between chunks. The
 * first call also creates ApiRetrofit if it does not exist yet.
 */
package cn.edu.belriza.PKUAndroid.base.http;

import cn.edu.belriza.PKUAndroid.base.http.interceptor.ChangeBaseUrlInterceptor;
import cn.edu.belriza.PKUAndroid.base.http.interceptor.ServerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client for streamed answers (SSE) of the assistant: long read timeout, no body logging.
 */
public class ApiStreamRetrofit {
    private static volatile ApiStreamRetrofit sInstance;
    private final OkHttpClient mOkHttpClient;
    private final ApiAssistantServer mApiAssistantServer;

    private ApiStreamRetrofit() {
        // No write timeout is set, so OkHttp's default applies.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.MINUTES)
                .cookieJar(ApiRetrofit.getInstance().getCookieJar())
                .addInterceptor(new ChangeBaseUrlInterceptor())
                .addInterceptor(new ServerInterceptor())
                .build();
        mApiAssistantServer = new Retrofit.Builder()
                .baseUrl("https://assistant.example/")
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiAssistantServer.class);
    }

    /**
     * Same double-checked locking as ApiRetrofit.
     */
    public static ApiStreamRetrofit getInstance() {
        if (sInstance == null) {
            synchronized (ApiStreamRetrofit.class) {
                if (sInstance == null) {
                    sInstance = new ApiStreamRetrofit();
                }
            }
        }
        return sInstance;
    }

    public ApiAssistantServer getApiAssistantServer() {
        return mApiAssistantServer;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
