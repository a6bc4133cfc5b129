// Stand-in for the websocket library's client connection: hands on to OkHttp's WebSocket and calls the handler on the main thread.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketConnection {

    /** RFC 6455 codes: a normal close, and a connection that ended without a close frame. */
    private static final int CLOSE_NORMAL = 1000;
    private static final int CLOSE_ABNORMAL = 1006;

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private WebSocket socket;
    private volatile boolean connected;

    /** Opens the connection in the background; the outcome reaches the handler as onOpen or onClose. */
    public void connect(String uri, final WebSocketHandler handler) throws WebSocketException {
        Request request;
        try {
            request = new Request.Builder().url(uri).build();
        } catch (IllegalArgumentException e) {
            throw new WebSocketException("invalid websocket URI: " + uri, e);
        }

        socket = CLIENT.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connected = true;
                mainThread.post(handler::onOpen);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                mainThread.post(() -> handler.onTextMessage(text));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the peer's close frame, so that onClosed follows.
                webSocket.close(CLOSE_NORMAL, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                connected = false;
                mainThread.post(() -> handler.onClose(code, reason));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                connected = false;
                mainThread.post(() -> handler.onClose(CLOSE_ABNORMAL, t.toString()));
            }
        });
    }

    /** Starts the closing handshake; the handler's onClose follows once the connection has ended. */
    public void disconnect() {
        if (socket != null) {
            socket.close(CLOSE_NORMAL, null);
        }
    }

    /** True from the opening handshake until the connection closes or fails. */
    public boolean isConnected() {
        return connected;
    }

    /** Queues a text frame; before the connection opens or after it ends, nothing is sent. */
    public void sendTextMessage(String payload) {
        if (connected) {
            socket.send(payload);
        }
    }

    public void sendBinaryMessage(byte[] payload) {
        if (connected) {
            socket.send(okio.ByteString.of(payload));
        }
    }
}
