/*
 * Handles the three related event types, open, close and play, through the base class, which posts
 * dispatchEvent to its Handler only when the set of the type is non-empty at the time of dispatch.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import support.MissingListenerHandler;

import android.os.Handler;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.RelatedCloseEvent;
import com.jwplayer.pub.api.events.RelatedOpenEvent;
import com.jwplayer.pub.api.events.RelatedPlayEvent;
import com.longtailvideo.jwplayer.event.core.type.RelatedEventType;

import java.util.Iterator;
import java.util.Set;

public final class RelatedDispatcher extends BaseEventDispatcher<RelatedEventType> {

    public RelatedDispatcher(Handler handler) {
        super(handler);
    }

    @Override
    public final void dispatchEvent(RelatedEventType type, Set<? extends EventListener> listener, Event event) {
        switch (type) {
            // Each case casts the event to its own class first, so an event whose class does not
            // match the type throws ClassCastException before the listeners are read.
            case OPEN: {
                RelatedOpenEvent castEvent = (RelatedOpenEvent) event;
                // The iterator comes from the live set captured by dispatch; if every listener was
                // removed after posting, hasNext is false and the case ends at break.
                Iterator iterator = listener.iterator();
                // Dispatching to a registered listener of this type fails.
                if (iterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) iterator.next());
                    throw null;
                }
                break;
            }
            case CLOSE: {
                RelatedCloseEvent castEvent = (RelatedCloseEvent) event;
                Iterator iterator = listener.iterator();
                // Dispatching to a registered listener of this type fails.
                if (iterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) iterator.next());
                    throw null;
                }
                break;
            }
            // PLAY follows the same steps as OPEN and CLOSE, with RelatedPlayEvent as the cast
            // type.
            case PLAY: {
                RelatedPlayEvent castEvent = (RelatedPlayEvent) event;
                Iterator iterator = listener.iterator();
                // Dispatching to a registered listener of this type fails.
                if (iterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) iterator.next());
                    throw null;
                }
                break;
            }
        }
    }
}
