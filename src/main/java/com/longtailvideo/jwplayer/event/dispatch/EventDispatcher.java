package com.longtailvideo.jwplayer.event.dispatch;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.longtailvideo.jwplayer.event.core.type.EventType2;

/**
 * An internal interface which handles registration and firing of player events.
 *
 * @param <T> The event type enum. Its ordinal is used as the key of the listeners registered for it.
 */
public interface EventDispatcher<T extends Enum<T> & EventType2> {

    /**
     * Registration is per enum constant, so a listener must be added separately for each type it
     * should receive.
     */
    boolean addListener(T type, EventListener listener);

    boolean removeListener(T type, EventListener listener);

    void dispatch(T type, Event event);
}
