/*
 * Thin wrapper over an Autobahn WebSocketConnection: connect() creates a fresh connection and
 * opens it to the stored URL with the given handler. Until connect() has run, the send methods and
 * disconnect do nothing and isConnected reports false.
 */
package pt.iol.maisfutebol.android.websockets;

import android.util.Log;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

public class Websocket {

    private static final String TAG = "WebSocket";

    private final String url;
    private WebSocketConnection connection;
    private WebSocketHandler callback;

    public Websocket(String url, WebSocketHandler callback) {
        this.url = url;
        this.callback = callback;
    }

    public void connect() {
        connection = new WebSocketConnection();
        try {
            connection.connect(url, callback);
        } catch (WebSocketException e) {
            Log.d(TAG, e.toString());
        }
    }

    public void disconnect() {
        if (connection != null)
            connection.disconnect();
    }

    public void sendData(String data) {
        if (connection != null)
            connection.sendTextMessage(data);
    }

    public void sendData(byte[] data) {
        if (connection != null)
            connection.sendBinaryMessage(data);
    }

    public boolean isConnected() {
        return connection != null ? connection.isConnected() : false;
    }
}
