/*
 * Delivers viewable events while also receiving viewability updates as a ViewabilityListener; the
 * last value set is kept and filters the events.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import android.os.Handler;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.ViewableEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.event.core.type.ViewableEventType;
import com.longtailvideo.jwplayer.player.viewability.ViewabilityListener;

import java.util.Set;

public final class ViewableDispatcher extends BaseEventDispatcher<ViewableEventType>
        implements ViewabilityListener {

    /**
     * Null until setViewable is first called; while null every VIEWABLE event is dropped.
     */
    public Boolean lastViewable = null;

    public ViewableDispatcher(Handler handler) {
        super(handler);
    }

    @Override
    public final void setViewable(boolean viewable) {
        // The filter reads this field when the posted task runs, not when dispatch is called, so a
        // change in between decides the outcome.
        this.lastViewable = viewable;
    }

    @Override
    public final void dispatchEvent(
            ViewableEventType type, Set<? extends EventListener> listener, Event event) {
        switch (type) {
            case VIEWABLE:
                ViewableEvent castEvent = (ViewableEvent) event;
                // Only events matching the last known viewability are dispatched.
                if (this.lastViewable == null || castEvent.getViewable() != lastViewable) {
                    // With lastViewable true, an event whose getViewable() is false returns here,
                    // and one with true reaches every listener.
                    return;
                }
                for (VideoPlayerEvents.OnViewableListener listeners :
                        (Set<VideoPlayerEvents.OnViewableListener>) listener) {
                    listeners.onViewable(castEvent);
                }
                break;
        }
    }
}
