/*
 * Builds, once per process, the shared OkHttp client and the Retrofit ApiServer on top of it.
 * Cookies pass through a CookieJarImpl backed by PersistentCookieStore, so sessions outlive
 * restarts, and the jar is exposed so other clients can share it. Each request runs through the
 * interceptors in the order they were added. ActivityManager must already return the application
 * when getInstance is first called, since the cookie store opens shared preferences from it.
 */
package cn.edu.belriza.PKUAndroid.base.http;

import cn.edu.belriza.PKUAndroid.base.http.cookie.CookieJarImpl;
import cn.edu.belriza.PKUAndroid.base.http.cookie.PersistentCookieStore;
import cn.edu.belriza.PKUAndroid.base.http.interceptor.ChangeBaseUrlInterceptor;
import cn.edu.belriza.PKUAndroid.base.http.interceptor.LogInterceptor;
import cn.edu.belriza.PKUAndroid.base.http.interceptor.ServerInterceptor;
import cn.edu.belriza.PKUAndroid.common.manager.ActivityManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's HTTP client (cookies kept, host picked per request by headKey) and its ApiServer.
 */
public class ApiRetrofit {
    public static final String BASE_URL = "https://infoservice.example/";
    private static volatile ApiRetrofit sInstance;
    private final OkHttpClient mOkHttpClient;
    private final CookieJarImpl mCookieJar;
    private final ApiServer mApiServer;

    private ApiRetrofit() {
        // The store loads its saved cookies here, on whichever thread first calls getInstance.
        mCookieJar = new CookieJarImpl(new PersistentCookieStore(ActivityManager.getInstance().getApplication()));
        // One 20-second limit for connect, read and write. ServerInterceptor is added last, so it
        // sees the request as the other two pass it on.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .cookieJar(mCookieJar)
                .addInterceptor(new ChangeBaseUrlInterceptor())
                .addInterceptor(new LogInterceptor())
                .addInterceptor(new ServerInterceptor())
                .build();
        // Relative paths in ApiServer resolve against BASE_URL; bodies convert with Gson and calls
        // may return RxJava 2 types.
        mApiServer = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiServer.class);
    }

    /**
     * Double-checked locking; volatile on sInstance keeps other threads from seeing a half-built
     * instance.
     */
    public static ApiRetrofit getInstance() {
        if (sInstance == null) {
            synchronized (ApiRetrofit.class) {
                if (sInstance == null) {
                    sInstance = new ApiRetrofit();
                }
            }
        }
        return sInstance;
    }

    public ApiServer getApiServer() {
        return mApiServer;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Exposed so ApiStreamRetrofit can send the same cookies.
     */
    public CookieJarImpl getCookieJar() {
        return mCookieJar;
    }
}
