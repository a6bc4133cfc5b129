/*
 * Delivers player setup results, namely ready, the internal player config event and setup errors,
 * each to the listener interface for its type. The base class posts the call to its Handler when
 * the type has listeners.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import android.os.Handler;

import com.jwplayer.events.seek.PlayerConfigEvent;
import com.jwplayer.events.player.internal.PlayerEvents;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.event.core.type.SetupEventType;

import java.util.Set;

public final class PlayerSetupDispatcher extends BaseEventDispatcher<SetupEventType> {

    public PlayerSetupDispatcher(Handler handler) {
        super(handler);
    }

    @Override
    public final void dispatchEvent(SetupEventType type, Set<? extends EventListener> listener, Event event) {
        // READY and SETUP_ERROR go to the public listener interfaces, while SETUP goes to
        // PlayerEvents.PlayerConfigListener with a PlayerConfigEvent.
        switch (type) {
            case READY: {
                ReadyEvent castEvent = (ReadyEvent) event;
                for (VideoPlayerEvents.OnReadyListener listeners : (Set<VideoPlayerEvents.OnReadyListener>) listener) {
                    listeners.onReady(castEvent);
                }
                break;
            }
            case SETUP: {
                PlayerConfigEvent castEvent = (PlayerConfigEvent) event;
                // The unchecked set cast checks nothing by itself; each element is cast to
                // PlayerConfigListener as the loop reads it, so a listener whose registered class
                // differs throws ClassCastException at that point.
                for (PlayerEvents.PlayerConfigListener listeners : (Set<PlayerEvents.PlayerConfigListener>) listener) {
                    listeners.onPlayerConfig(castEvent);
                }
                break;
            }
            case SETUP_ERROR: {
                SetupErrorEvent castEvent = (SetupErrorEvent) event;
                for (VideoPlayerEvents.OnSetupErrorListener listeners : (Set<VideoPlayerEvents.OnSetupErrorListener>) listener) {
                    listeners.onSetupError(castEvent);
                }
                break;
            }
        }
    }
}
