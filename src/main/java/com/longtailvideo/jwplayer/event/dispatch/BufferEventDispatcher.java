/*
 * Forwards buffer change events from the player core to VideoPlayerEvents.OnBufferChangeListener;
 * it handles a single event type and keeps no state.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import android.os.Handler;

import com.jwplayer.pub.api.events.BufferChangeEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.core.bridge.types.BufferEventType;

import java.util.Set;

public final class BufferEventDispatcher extends BaseEventDispatcher<BufferEventType> {

    public BufferEventDispatcher(Handler uiHandler) {
        super(uiHandler);
    }

    @Override
    public final void dispatchEvent(Enum eventType, Set listeners, Event event) {
        // A type other than BUFFER_CHANGE reaches the default and is ignored, and a null type
        // throws at the switch. For BUFFER_CHANGE, each listener in the set gets the same event
        // object in turn.
        switch ((BufferEventType) eventType) {
            case BUFFER_CHANGE:
                BufferChangeEvent bufferChangeEvent = (BufferChangeEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    VideoPlayerEvents.OnBufferChangeListener bufferChangeListener = (VideoPlayerEvents.OnBufferChangeListener) eventListener;
                    bufferChangeListener.onBufferChange(bufferChangeEvent);
                }
                break;
            default:
                break;
        }
    }
}
