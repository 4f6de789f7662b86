/*
 * Keeps one OkHttp WebSocket to the static url: connect opens it and, when a callback is set, the
 * socket sends the barcode on open, passes the first text reply to the callback and then closes. A
 * Handler bound to the constructing thread runs a 2-second heartbeat and a reconnect 2 seconds
 * after each failure, while OkHttp calls the listener on its own threads. Once a socket exists,
 * close() ends it and drops every runnable pending on that handler.
 */
package com.brameza.offcodesdk;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public abstract class SocketManager {
    private OkHttpClient client;
    private WebSocket socket;
    protected final SocketManagerCallBack callBack;
    /**
     * Static, so each constructor call replaces the URL that every instance connects to.
     */
    public static String url;

    public enum ReceivedOperate {
        OPEN_DOOR,
        TRADE_RESULT
    }


    public interface SocketManagerCallBack {
        void onConnected();

        void onMessage(String text);

        void onSign(int signRetCode);

        void onHeart(int heartRetCode);

        void receiveResult(ReceivedOperate operate, String operateMsg, CloudSocketPush.MsgContent msgContent);

        void onError(String msg);
    }


    //上次发送心跳包的时间
    private long lastHeartbeatTime = 0;

    private Handler handler = new Handler();

    public SocketManager(String url, SocketManagerCallBack callBack) {
        this.url = url;
        this.callBack = callBack;
    }


    //心跳机制实现
    private Runnable heartbeatRunnable = new Runnable() {
        // lastHeartbeatTime starts at 0, so the first run sends at once. After that, a run 2000 ms
        // or more after the last send sends again, while one at 1500 ms only reschedules. It
        // reposts itself every time until it is removed from the handler.
        @Override
        public void run() {
            //距离上次发送心跳包已超过2秒
            if (System.currentTimeMillis() - lastHeartbeatTime >= 2000 && socket != null) {
                //发送心跳包
                socket.send("heart message");
                lastHeartbeatTime = System.currentTimeMillis();
            }
            //每隔2秒检查一次
            handler.postDelayed(this, 2000);
        }
    };


    public void close() {
        if (socket != null) {
            socket.close(1001, "task over");
            handler.removeCallbacksAndMessages(null);
        }
    }


    public void connect(final String barcode) {
        if (!url.startsWith("ws")) return;

        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(90000, TimeUnit.MILLISECONDS)
                    .cookieJar(new CookieJar() {
                        // The client is built once and reused by later connects, reconnects
                        // included, so this map outlives single connections. Cookies are keyed by
                        // the exact HttpUrl, each response replaces the whole list for its URL,
                        // and an unknown URL gets an empty list.
                        private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

                        @Override
                        public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                            cookieStore.put(httpUrl, list);
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                            List<Cookie> cookies = cookieStore.get(httpUrl);
                            return cookies != null ? cookies : new ArrayList<>();
                        }
                    })
                    .build();
        }


        Request request = new Request.Builder()
                .url(url)
                .build();


        socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Log.e("SocketManager", "socket is open");
                // The barcode is sent only when a callback exists, right after onConnected
                // returns.
                if (callBack != null) {
                    callBack.onConnected();
                    send(barcode);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Log.e("SocketManager", "socket receive new message");
                // The first text frame ends the exchange: after the callback sees it, close() also
                // cancels the heartbeat.
                if (callBack != null) {
                    callBack.onMessage(text);
                    close();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // Binary frames are only logged and never reach the callback.
                super.onMessage(webSocket, bytes);
                Log.e("SocketManager", "socket receive bytes msg");
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.e("SocketManager", "Socket connected onFailure");
                Log.e("SocketManager", "Socket connecting...");
                //失败后2秒重连
                // close() drops this pending reconnect along with the heartbeat.
                handler.postDelayed(() -> connect(barcode), 2000);
                // Prefers the HTTP response's description, falls back to the throwable's message,
                // and reports nothing if both are null.
                if (callBack != null) {
                    if (response != null) {
                        callBack.onError(response.toString());
                    } else if (t != null) {
                        callBack.onError(t.getMessage());
                    }

                }
            }
        });

        // The first heartbeat check is due 2 seconds after connect, whether or not the socket has
        // opened by then.
        handler.postDelayed(heartbeatRunnable, 2000);
    }


    /**
     * Does nothing before the first connect; after that it writes to the most recently created
     * socket.
     */
    public void send(String text) {
        if (socket != null)
            socket.send(text);
    }


}
