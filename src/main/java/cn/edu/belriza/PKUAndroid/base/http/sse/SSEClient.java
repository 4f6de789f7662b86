/*
 * Opens a server-sent event stream over the shared OkHttpClient and returns its messages as an
 * Observable, with a new SSEListener per call turning stream callbacks into emissions. Call
 * startSSE before stopSSE; each start replaces the remembered connection.
 */
package cn.edu.belriza.PKUAndroid.base.http.sse;

import cn.edu.belriza.PKUAndroid.base.http.ApiStreamRetrofit;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSources;

public class SSEClient {

    // 获取全局单例的OkHttpClient实例
    private final OkHttpClient client = ApiStreamRetrofit.getInstance().getOkHttpClient();
    private EventSource eventSource;

    /**
     * 开始一个SSE连接并返回消息Observable
     *
     * @param request 要发起的请求
     * @return 消息Observable
     */
    public Observable<String> startSSE(Request request) {
        SSEListener listener = new SSEListener();
        EventSource.Factory factory = EventSources.createFactory(client);
        // Only the latest source is kept, so stopSSE cancels just the most recent connection.
        eventSource = factory.newEventSource(request, listener);
        return listener.observeEvents();
    }

    /**
     * 停止SSE连接
     */
    public void stopSSE() {
        if (eventSource != null) {
            eventSource.cancel();
        }
    }
}
