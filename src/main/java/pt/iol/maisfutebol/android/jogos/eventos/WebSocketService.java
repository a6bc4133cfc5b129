/*
 * Keeps one websocket per game and turns its JSON text messages into create, edit and delete
 * callbacks. prepareConnection must run before connect, because connect and disconnect do nothing
 * while webSocket is null. A close that disconnect did not ask for schedules a reconnect on the
 * main looper after RETRY_DELAY_MS. disconnect sets requestedDisconnect and cancels any pending
 * retry.
 */
package pt.iol.maisfutebol.android.jogos.eventos;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketHandler;

import javax.inject.Inject;

import pt.iol.iolservice2.android.model.maisfutebol.Evento;
import pt.iol.iolservice2.android.model.maisfutebol.EventoNotification;
import pt.iol.maisfutebol.android.websockets.Websocket;

import timber.log.Timber;

public class WebSocketService {

    public interface WebSocketCallback {
        void onConnectionStart();

        void onConnectionLost();

        void onCreateEvent(Evento evento);

        void onEditEvent(Evento evento);

        void onDeleteEvent(Evento evento);
    }

    private static final String NOTIFICATIONS_URL = "ws://realtime.example/pubsub/";
    /**
     * Five seconds, which is 5000 ms.
     */
    private static final long RETRY_DELAY_MS = 5 * 1000L; //the delay, in milis, between retries
    private final Gson gson;
    private WebSocketCallback callback;
    private Websocket webSocket;
    private boolean requestedDisconnect;
    private Handler handler;
    /**
     * Reconnects through connect(), which reuses the same Websocket instance built by
     * prepareConnection.
     */
    private Runnable retryConnectionRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.i("Retrying connection...");
            connect();
        }
    };

    @Inject
    public WebSocketService(Gson gson) {
        this.gson = gson;

        webSocket = null;
        // Tied to the main looper, so retries are posted to the main thread whatever thread the
        // close arrives on.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Stores the callback and builds a socket for the endpoint joined with idjogo, but does not
     * connect.
     */
    public void prepareConnection(String idjogo, final WebSocketCallback callback) {
        this.callback = callback;

        final String endpoint = NOTIFICATIONS_URL + idjogo;
        webSocket = new Websocket(endpoint, new WebSocketHandler() {
            @Override
            public void onOpen() {
                Timber.i("Connected to %s", endpoint);
                callback.onConnectionStart();
            }

            @Override
            public void onTextMessage(String payload) {
                Timber.i("Got message: %s", payload);

                // Payloads equal to "X" are skipped without being parsed.
                if (!payload.equals("X")) {
                    final EventoNotification eventoNotification = gson.fromJson(payload, EventoNotification.class);
                    handleNewNotification(eventoNotification);
                }
            }

            @Override
            public void onClose(int code, String reason) {
                Timber.i("Connection lost. Reason: %s", reason);
                // Only a requested close reports onConnectionLost; an unexpected close retries
                // without telling the callback.
                if (!requestedDisconnect) {
                    Timber.i("The disconnect was not expected, retrying.");
                    handler.postDelayed(retryConnectionRunnable, RETRY_DELAY_MS);
                } else {
                    Timber.i("The disconnect was on purpose.");
                    callback.onConnectionLost();
                }
            }
        });
    }

    private void handleNewNotification(EventoNotification notification) {
        if (callback == null) {
            Timber.e("WebSocketCallback == null. Unable to return notification result.");
        } else {
            // Types other than DELETE, EDIT and CREATE fall through the switch and are ignored.
            switch (notification.getTipo()) {
                case DELETE:
                    callback.onDeleteEvent(notification.getEvento());
                    break;
                case EDIT:
                    callback.onEditEvent(notification.getEvento());
                    break;
                case CREATE:
                    callback.onCreateEvent(notification.getEvento());
                    break;
            }
        }
    }

    public void connect() {
        if (webSocket != null) {
            webSocket.connect();
            // Cleared after each connect, so a close that comes later counts as unexpected and
            // triggers a retry.
            requestedDisconnect = false;
        }
    }

    public void disconnect() {
        if (webSocket != null) {
            requestedDisconnect = true;
            webSocket.disconnect();

            // Cancels a retry that is still queued, so it cannot reopen the socket after a
            // requested disconnect.
            handler.removeCallbacks(retryConnectionRunnable);
        }
    }

}
