/*
 * Delivers seek, seeked and time events through PlayerEventDispatcher, which receives the Handler,
 * the playlist and ad dispatchers and an empty type array, and calls dispatchPlayerEvent with the
 * listeners of a type.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import android.os.Handler;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.event.core.type.SeekEventType;

import java.util.Set;

@SuppressWarnings("unchecked")
public final class SeekDispatcher extends PlayerEventDispatcher<SeekEventType> {

    public SeekDispatcher(
            Handler handler,
            PlaylistDispatcher playlistDispatcher,
            AdEventDispatcher adDispatcher
    ) {
        super(handler, playlistDispatcher, adDispatcher, new SeekEventType[0]);
    }

    @Override
    public final void dispatchPlayerEvent(
            SeekEventType type,
            Set<? extends EventListener> listeners,
            Event event
    ) {
        switch (type) {
            case SEEK: {
                SeekEvent castEvent = (SeekEvent) event;
                // Each listener is cast to OnSeekListener inside the loop; one that does not
                // implement it throws ClassCastException after earlier listeners already got the
                // event.
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnSeekListener) listener).onSeek(castEvent);
                }
                break;
            }
            case SEEKED: {
                SeekedEvent castEvent = (SeekedEvent) event;
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnSeekedListener) listener).onSeeked(castEvent);
                }
                break;
            }
            case TIME: {
                // TIME goes to OnTimeListener with the same one-cast-then-loop steps as SEEK and
                // SEEKED; a listener that throws in onTime stops the loop for the rest of the set.
                TimeEvent castEvent = (TimeEvent) event;
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnTimeListener) listener).onTime(castEvent);
                }
                break;
            }
        }
    }
}
