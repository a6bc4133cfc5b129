/*
 * Holds one live-event WebSocket subscription and turns its JSON text messages into create, delete
 * and edit callbacks. subscribe must run first, because it stores the callback and builds the
 * socket; until then connect does nothing. When disconnect closes the socket, the close handler
 * reports onDisconnected. Any other close posts retryRunnable on the main-looper handler five
 * seconds later, and that runnable reconnects.
 */
package pt.iol.maisfutebol.android.network.client.websockets;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketHandler;

import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameEventDTO;
import pt.iol.maisfutebol.android.network.models.responses.websockets.EventNotificationDTO;

import timber.log.Timber;

public class WebSocketService {
    public Websocket websocket = null;
    /**
     * Read by onClose to tell a requested close from a dropped one; set by disconnect and cleared
     * by the next connect.
     */
    public boolean disconnectRequested;
    public Handler handler;

    public final Gson gson;
    public WebSocketCallback callback;

    public void connect() {
        if (websocket != null) {
            websocket.connect();
            disconnectRequested = false;
        }
    }

    public void disconnect() {
        if (websocket != null) {
            disconnectRequested = true;
            websocket.disconnect();

            // Cancels a retry already posted by an unexpected close, so that retry cannot reopen
            // the socket after the caller asked to disconnect.
            handler.removeCallbacks(retryRunnable);
        }
    }

    public interface WebSocketCallback {
        void onEventCreated(LiveGameEventDTO eventDTOResponse);

        void onEventDeleted(LiveGameEventDTO eventDTOResponse);

        void onEventEdited(LiveGameEventDTO eventDTOResponse);

        void onConnected();

        void onDisconnected();
    }

    public WebSocketService() {
        handler = new Handler(Looper.getMainLooper());
        gson = APIClient.INSTANCE.getGson();
    }

    /**
     * Only builds the socket, so the caller must still call connect. Event id 42 gives a URL
     * ending in /pubsub/42.
     */
    public void subscribe(int eventId, final WebSocketCallback callback) {
        this.callback = callback;

        String trialKey = String.valueOf(eventId);
        final String url = "ws://newrt.media.example/pubsub/" + trialKey;
        websocket = new Websocket(url, new WebSocketHandler() {

            @Override
            public void onOpen() {
                Timber.i("Connected to %s", url);

                callback.onConnected();
            }

            @Override
            public void onClose(int code, String reason) {
                Timber.i("Connection lost. Reason: %s", reason);

                if (!disconnectRequested) {
                    Timber.i("The disconnect was not expected, retrying.");
                    // Retry connection after 5 seconds.
                    handler.postDelayed(retryRunnable, 5000);
                } else {
                    Timber.i("The disconnect was on purpose.");
                    callback.onDisconnected();
                }
            }

            @Override
            public void onTextMessage(String payload) {
                Timber.i("Got message: %s", payload);

                if (payload.equals("X")) {
                    // "X" messages carry no notification; ignore them.
                    return;
                }

                // Malformed payloads are logged and dropped. An exception thrown by a callback
                // inside dispatchNotification is also caught here.
                try {
                    EventNotificationDTO response = gson.fromJson(payload, EventNotificationDTO.class);

                    dispatchNotification(response);
                } catch (Exception e) {
                    Timber.i("Exception gson.fromJson(payload, EventNotificationDTO.class)");
                }
            }
        });
    }

    public Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.i("Retrying connection...");
            connect();
        }
    };

    /**
     * Routes a parsed notification by its type string and ignores types other than CREATE, DELETE
     * and EDIT. Nothing is delivered while no callback is set.
     */
    public final void dispatchNotification(EventNotificationDTO response) {
        if (callback == null) {
            Timber.e("WebSocketCallback == null. Unable to return notification result.");
            return;
        }

        switch (response.getType()) {
            case "CREATE":
                callback.onEventCreated(response.getEventDTO());
                break;
            case "DELETE":
                callback.onEventDeleted(response.getEventDTO());
                break;
            case "EDIT":
                callback.onEventEdited(response.getEventDTO());
                break;
        }
    }
}
