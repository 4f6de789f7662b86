/*
 * Turns OkHttp event-source callbacks into an RxJava stream. Each event's data string goes into a
 * PublishSubject, a close completes it, and a failure ends it with an error. Subscribers receive
 * items on the io scheduler.
 */
package cn.edu.belriza.PKUAndroid.base.http.sse;

import cn.edu.belriza.PKUAndroid.utils.L;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

public class SSEListener extends EventSourceListener {
    /**
     * A PublishSubject does not replay, so events that arrive before anyone subscribes are
     * dropped.
     */
    private final PublishSubject<String> eventSubject = PublishSubject.create();

    public Observable<String> observeEvents() {
        return eventSubject.observeOn(Schedulers.io());
    }

    @Override
    public void onOpen(EventSource eventSource, Response response) {
        L.i("SSE Connection Opened(SSE 连接建立成功)");
    }

    @Override
    public void onEvent(EventSource eventSource, String id, String type, String data) {
        L.i("SSE onEvent(接收到 SSE 数据)");
        eventSubject.onNext(data);
    }

    @Override
    public void onClosed(EventSource eventSource) {
        L.i("SSE Connection Closed( SSE 连接关闭)");
        eventSubject.onComplete();
    }

    @Override
    public void onFailure(EventSource eventSource, Throwable t, Response response) {
        L.e("SSE Connection Failed(连接失败或发生错误): " + (t != null ? t.getMessage() : "Unknown error"));
        // A null throwable is replaced because RxJava's onError needs a non-null value.
        eventSubject.onError(t != null ? t : new Throwable("Unknown error"));
    }
}
