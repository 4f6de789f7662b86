// Stand-in for OkGo 3 (not served): a form POST sent asynchronously with OkHttp; onSuccess (2xx) or onError runs on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PostRequest<T> {
    private final String url;
    private final OkHttpClient client;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Object tag;

    public PostRequest(String url, OkHttpClient client) {
        this.url = url;
        this.client = client;
    }

    public PostRequest<T> tag(Object tag) { this.tag = tag; return this; }

    /**
     * The cache key and cache mode are ignored in this stub, so each call goes to the network,
     * unlike OkGo, which can answer from its cache by key and mode.
     */
    public PostRequest<T> cacheKey(String key) { return this; }

    public PostRequest<T> cacheMode(CacheMode mode) { return this; }

    public PostRequest<T> params(Map<String, String> map, boolean replace) {
        if (replace) params.putAll(map);
        else for (Map.Entry<String, String> e : map.entrySet()) params.putIfAbsent(e.getKey(), e.getValue());
        return this;
    }

    public void execute(final StringCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).tag(tag).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(new Response<String>(null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final String body = response.body() == null ? null : response.body().string();
                response.close();
                main.post(() -> {
                    if (ok) callback.onSuccess(new Response<>(body));
                    else callback.onError(new Response<>(body));
                });
            }
        });
    }
}
