// Stand-in for the websocket library's connect error (see WebSocketConnection).
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

    public WebSocketException(String message, Throwable cause) {
        super(message, cause);
    }
}
