/*
 * Thin wrapper over an Autobahn WebSocketConnection bound to one URL and handler. connect creates
 * a fresh connection on each call, which lets a retry reopen after a close, and it logs a
 * WebSocketException instead of throwing it. disconnect does nothing until connect has run once.
 */
package pt.iol.maisfutebol.android.network.client.websockets;

import android.util.Log;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

public class Websocket {
    public WebSocketConnection connection;
    public final String url;
    public WebSocketHandler handler;

    public Websocket(String url, WebSocketHandler handler) {
        this.url = url;
        this.handler = handler;
    }

    public void connect() {
        connection = new WebSocketConnection();
        try {
            connection.connect(url, handler);
        } catch (WebSocketException e) {
            Log.d("WebSocket", e.toString());
        }
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
