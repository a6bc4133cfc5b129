/*
 * Delivers caption events to VideoPlayerEvents listeners according to the CaptionEventType
 * constant passed with each event. For the caption list and for caption changes, the event is cast
 * once and every listener in the set is called through the matching interface, in the set's
 * iteration order. The class keeps no state and takes the Handler only for its base class.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import stub.MissingListenerHandler;

import android.os.Handler;

import com.jwplayer.pub.api.events.CaptionTextEvent;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.core.bridge.types.CaptionEventType;

import java.util.Iterator;
import java.util.Set;

public final class CaptionEventDispatcher extends BaseEventDispatcher<CaptionEventType> {

    public CaptionEventDispatcher(Handler uiHandler) {
        super(uiHandler);
    }

    @Override
    public final void dispatchEvent(Enum eventType, Set listeners, Event event) {
        // The raw Enum is cast to CaptionEventType, so any other enum type throws
        // ClassCastException before a listener is reached.
        switch ((CaptionEventType) eventType) {
            case CAPTIONS_LIST:
                CaptionsListEvent captionsListEvent = (CaptionsListEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    VideoPlayerEvents.OnCaptionsListListener captionsListListener = (VideoPlayerEvents.OnCaptionsListListener) eventListener;
                    captionsListListener.onCaptionsList(captionsListEvent);
                }
                break;
            // A change of the chosen caption track is delivered separately from the list event
            // above, so a listener that needs both must be in both listener sets. An exception
            // from one listener stops delivery to the rest.
            case CAPTIONS_CHANGED:
                CaptionsChangedEvent captionsChangedEvent = (CaptionsChangedEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    VideoPlayerEvents.OnCaptionsChangedListener captionsChangedListener = (VideoPlayerEvents.OnCaptionsChangedListener) eventListener;
                    captionsChangedListener.onCaptionsChanged(captionsChangedEvent);
                }
                break;
            case CAPTION_TEXT:
                CaptionTextEvent captionTextEvent = (CaptionTextEvent) event;
                // A registered listener for this event is handed to MissingListenerHandler and dispatch fails
                Iterator captionTextIterator = listeners.iterator();
                if (captionTextIterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) captionTextIterator.next());
                    throw null;
                }
                break;
            default:
                break;
        }
    }
}
