/*
 * Process-wide holder of one OkHttp WebSocket. init closes any previous socket, works out the
 * target address, opens a new socket and relays its events through a main-thread Handler.
 * sendMessage and close act on whichever socket init opened last. All connections share one
 * OkHttpClient with a 30-second ping.
 */
package com.teldalin.caishiwangxiao.WebSocket;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One WebSocket at a time (the live room's people count); IReceiveMessage is called on the main
 * thread.
 */
public class SocketManager {
    private static SocketManager instance;

    private final OkHttpClient client = new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebSocket webSocket;

    /**
     * Created lazily under the class lock, so concurrent first calls get the same instance.
     */
    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    //连接，先断开上一个
    public void init(String url, final IReceiveMessage receiveMessage) {
        close();
        HttpUrl target = HttpUrl.get(url.replaceFirst("^ws", "http"));
        // With the system property api.base set, the socket goes to that host and port (http→ws)
        String base = System.getProperty("api.base");
        if (base != null) {
            HttpUrl b = HttpUrl.get(base);
            // Only scheme, host and port are replaced; the path and query of the given URL stay
            // the same.
            target = target.newBuilder().scheme(b.scheme()).host(b.host()).port(b.port()).build();
        }
        webSocket = client.newWebSocket(new Request.Builder().url(target).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                // Listener methods run on OkHttp's thread; posting makes every IReceiveMessage
                // call happen on the main thread, in the order the events arrived.
                handler.post(receiveMessage::onConnectSuccess);
            }

            @Override
            public void onMessage(WebSocket ws, final String text) {
                handler.post(() -> receiveMessage.onMessage(text));
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                handler.post(receiveMessage::onClose);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                // A failure leaves webSocket set; OkHttp then refuses further sends, so
                // sendMessage returns false.
                handler.post(receiveMessage::onConnectFailed);
            }
        });
    }

    public boolean sendMessage(String text) {
        // false when no socket is open or when OkHttp will not queue the text.
        return webSocket != null && webSocket.send(text);
    }

    //断开连接
    public void close() {
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure code; clearing the field makes a repeated close
            // do nothing and makes sendMessage report false.
            webSocket.close(1000, null);
            webSocket = null;
        }
    }
}
