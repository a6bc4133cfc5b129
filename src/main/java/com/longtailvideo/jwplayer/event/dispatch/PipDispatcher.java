/*
 * Picture-in-picture open and close events reach this dispatcher through the base class, which
 * posts to its Handler only when the type has at least one registered listener.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import support.MissingListenerHandler;

import android.os.Handler;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.PipCloseEvent;
import com.jwplayer.pub.api.events.PipOpenEvent;
import com.longtailvideo.jwplayer.event.core.type.PipEventType;

import java.util.Iterator;
import java.util.Set;

public final class PipDispatcher extends BaseEventDispatcher<PipEventType> {

    public PipDispatcher(Handler handler) {
        super(handler);
    }

    @Override
    public final void dispatchEvent(PipEventType type, Set<? extends EventListener> listener, Event event) {
        switch (type) {
            case OPEN: {
                // The base check is made when dispatch posts, but the set it captures is the live
                // one, so listeners removed before the task runs can leave it empty here and the
                // case then ends at break.
                PipOpenEvent castEvent = (PipOpenEvent) event;
                Iterator iterator = listener.iterator();
                // Dispatching to a registered listener of this type fails.
                if (iterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) iterator.next());
                    throw null;
                }
                break;
            }
            case CLOSE: {
                // CLOSE follows the same steps as OPEN, with PipCloseEvent as the cast type.
                PipCloseEvent castEvent = (PipCloseEvent) event;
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
