/*
 * Routes controls-related events to VideoPlayerEvents listeners by ControlsEventType. For the
 * controls event and the control bar visibility event, the event is cast once and every listener
 * in the passed set is called through its own interface, in the set's iteration order. No state is
 * held; the Handler only goes to the base class.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import stub.MissingListenerHandler;

import android.os.Handler;

import com.jwplayer.pub.api.events.ControlBarVisibilityEvent;
import com.jwplayer.pub.api.events.ControlsEvent;
import com.jwplayer.pub.api.events.DisplayClickEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.core.bridge.types.ControlsEventType;

import java.util.Iterator;
import java.util.Set;

public final class ControlsEventDispatcher extends BaseEventDispatcher<ControlsEventType> {

    public ControlsEventDispatcher(Handler uiHandler) {
        super(uiHandler);
    }

    @Override
    public final void dispatchEvent(Enum eventType, Set listeners, Event event) {
        switch ((ControlsEventType) eventType) {
            // A listener that throws from onControls, or is not an OnControlsListener, ends the
            // loop with that exception, and later listeners miss the event.
            case CONTROLS:
                ControlsEvent controlsEvent = (ControlsEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    VideoPlayerEvents.OnControlsListener controlsListener = (VideoPlayerEvents.OnControlsListener) eventListener;
                    controlsListener.onControls(controlsEvent);
                }
                break;
            case DISPLAY_CLICK:
                DisplayClickEvent displayClickEvent = (DisplayClickEvent) event;
                // A registered listener for this event is handed to MissingListenerHandler and dispatch fails
                Iterator displayClickIterator = listeners.iterator();
                if (displayClickIterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) displayClickIterator.next());
                    throw null;
                }
                break;
            // Control bar visibility is a separate constant from CONTROLS, so each of the two
            // reaches listeners only through its own set and interface.
            case CONTROLBAR_VISIBILITY:
                ControlBarVisibilityEvent controlBarVisibilityEvent = (ControlBarVisibilityEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    VideoPlayerEvents.OnControlBarVisibilityListener controlBarVisibilityListener = (VideoPlayerEvents.OnControlBarVisibilityListener) eventListener;
                    controlBarVisibilityListener.onControlBarVisibility(controlBarVisibilityEvent);
                }
                break;
            // Constants without a case fall here and are ignored.
            default:
                break;
        }
    }

}
