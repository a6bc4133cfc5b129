/*
 * Handles the two metadata event types through PlayerEventDispatcher, which receives the Handler,
 * the playlist and ad dispatchers and an empty type array, and calls dispatchPlayerEvent with the
 * listeners of a type.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import support.MissingListenerHandler;

import android.os.Handler;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.MetaEvent;
import com.jwplayer.pub.api.events.MetadataCueParsedEvent;
import com.longtailvideo.jwplayer.event.core.type.MetaEventType;

import java.util.Iterator;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class MetadataDispatcher extends PlayerEventDispatcher<MetaEventType> {

    public MetadataDispatcher(
            Handler handler,
            PlaylistDispatcher playlistDispatcher,
            AdEventDispatcher adDispatcher
    ) {
        // The empty MetaEventType array is the last argument to PlayerEventDispatcher; its effect
        // is defined in that class, and PlaybackDispatcher passes ERROR and WARNING in the same
        // place.
        super(handler, playlistDispatcher, adDispatcher, new MetaEventType[0]);
    }

    @Override
    public final void dispatchPlayerEvent(
            MetaEventType type,
            Set<? extends EventListener> listeners,
            Event event
    ) {
        switch (type) {
            case META: {
                // The event is cast to MetaEvent first, so an event of another class throws
                // ClassCastException before the listener set is read.
                MetaEvent castEvent = (MetaEvent) event;
                Iterator iterator = listeners.iterator();
                // Dispatching to a registered listener of this type fails.
                if (iterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) iterator.next());
                    throw null;
                }
                break;
            }
            case METADATA_CUE_PARSED: {
                // As with META, only the iterator's first element is examined; an empty set skips
                // the block and the case ends at break.
                MetadataCueParsedEvent castEvent = (MetadataCueParsedEvent) event;
                Iterator iterator = listeners.iterator();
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
