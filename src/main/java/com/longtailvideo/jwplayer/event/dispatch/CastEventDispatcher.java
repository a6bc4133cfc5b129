/*
 * Passes cast events to CastingEvents.OnCastListener for the single CastEventType constant it
 * handles. The event is cast once and each listener is cast as the loop reaches it; other
 * constants are ignored and no state is kept.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import android.os.Handler;

import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.longtailvideo.jwplayer.core.bridge.types.CastEventType;

import java.util.Set;

public final class CastEventDispatcher extends BaseEventDispatcher<CastEventType> {

    public CastEventDispatcher(Handler uiHandler) {
        super(uiHandler);
    }

    @Override
    public final void dispatchEvent(Enum eventType, Set listeners, Event event) {
        switch ((CastEventType) eventType) {
            case CAST:
                CastEvent castEvent = (CastEvent) event;
                // Listeners are called in the set's iteration order, and an empty set makes no
                // call.
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    CastingEvents.OnCastListener castListener = (CastingEvents.OnCastListener) eventListener;
                    castListener.onCast(castEvent);
                }
                break;
            default:
                break;
        }
    }
}
