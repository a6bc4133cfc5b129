/*
 * Routes the three quality-level event types to their own listener interfaces, casting the event
 * to the class each type carries; the base class calls dispatchEvent on its Handler with the
 * listeners registered for that type.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import android.os.Handler;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.LevelsChangedEvent;
import com.jwplayer.pub.api.events.LevelsEvent;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.event.core.type.LevelsEventType;

import java.util.Set;

public final class LevelsDispatcher extends BaseEventDispatcher<LevelsEventType> {

    public LevelsDispatcher(Handler handler) {
        super(handler);
    }

    @Override
    public final void dispatchEvent(LevelsEventType type, Set<? extends EventListener> listener, Event event) {
        // Each case casts the event before looping, so an event whose class does not match its
        // type throws ClassCastException before any listener is called.
        switch (type) {
            case LEVELS: {
                LevelsEvent castEvent = (LevelsEvent) event;
                // A listener that throws stops the loop, so later listeners in the set miss that
                // event, and the exception leaves the posted task on the Handler's thread.
                for (VideoPlayerEvents.OnLevelsListener listeners : (Set<VideoPlayerEvents.OnLevelsListener>) listener) {
                    listeners.onLevels(castEvent);
                }
                break;
            }
            case LEVELS_CHANGED: {
                LevelsChangedEvent castEvent = (LevelsChangedEvent) event;
                for (VideoPlayerEvents.OnLevelsChangedListener listeners : (Set<VideoPlayerEvents.OnLevelsChangedListener>) listener) {
                    listeners.onLevelsChanged(castEvent);
                }
                break;
            }
            case VISUAL_QUALITY: {
                VisualQualityEvent castEvent = (VisualQualityEvent) event;
                for (VideoPlayerEvents.OnVisualQualityListener listeners : (Set<VideoPlayerEvents.OnVisualQualityListener>) listener) {
                    listeners.onVisualQuality(castEvent);
                }
                break;
            }
        }
    }
}
