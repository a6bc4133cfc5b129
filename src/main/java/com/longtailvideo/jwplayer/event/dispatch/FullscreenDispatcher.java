/*
 * Delivers fullscreen events to their listeners; the base class posts each dispatch to its Handler
 * and calls dispatchEvent there with the live listener set of the type.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import android.os.Handler;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.event.core.type.FullscreenEventType;

import java.util.Set;

public final class FullscreenDispatcher extends BaseEventDispatcher<FullscreenEventType> {

    public FullscreenDispatcher(Handler handler) {
        super(handler);
    }

    @Override
    public final void dispatchEvent(FullscreenEventType type, Set<? extends EventListener> listener, Event event) {
        switch (type) {
            case FULLSCREEN: {
                FullscreenEvent castEvent = (FullscreenEvent) event;
                // Each element is cast to OnFullscreenListener as the loop reads it, relying on
                // addListener having checked it against the type's listener class; iteration walks
                // a snapshot of the copy-on-write set.
                for (VideoPlayerEvents.OnFullscreenListener listeners : (Set<VideoPlayerEvents.OnFullscreenListener>) listener) {
                    listeners.onFullscreen(castEvent);
                }
                break;
            }
        }
    }
}
