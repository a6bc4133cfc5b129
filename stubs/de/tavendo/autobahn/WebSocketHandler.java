// Stand-in for the websocket library's connection callbacks; callers override the ones they need.
package de.tavendo.autobahn;

public class WebSocketHandler {

    public void onOpen() {
    }

    /** Called once per connection: after a close, a lost connection or a failed connect. */
    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }
}
