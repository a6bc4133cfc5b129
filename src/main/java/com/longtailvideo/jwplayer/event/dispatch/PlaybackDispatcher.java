/*
 * Delivers core playback events, from play and pause through errors and rate changes, to listeners
 * registered per type. PlayerEventDispatcher receives the Handler, the playlist and ad dispatchers
 * and the ERROR and WARNING types, and calls dispatchPlayerEvent with a type and its listeners.
 * Each case casts the event once to the class its type carries, then calls the matching method on
 * the listeners in the set.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import support.MissingListenerHandler;

import android.os.Handler;

import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.FirstFrameEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaybackRateChangedEvent;
import com.jwplayer.pub.api.events.WarningEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.event.core.type.CorePlayEventType;

import java.util.Iterator;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class PlaybackDispatcher extends PlayerEventDispatcher<CorePlayEventType> {

    public PlaybackDispatcher(
            Handler handler,
            PlaylistDispatcher playlistDispatcher,
            AdEventDispatcher adDispatcher
    ) {
        // ERROR and WARNING are the only types in this array, while MetadataDispatcher and
        // SeekDispatcher pass empty arrays; what the array does is defined in
        // PlayerEventDispatcher.
        super(handler, playlistDispatcher, adDispatcher,
                new CorePlayEventType[]{CorePlayEventType.ERROR, CorePlayEventType.WARNING});
    }

    @Override
    public final void dispatchPlayerEvent(
            CorePlayEventType type,
            Set<? extends EventListener> listeners,
            Event event
    ) {
        // A CorePlayEventType value with no case here falls out of the switch without calling any
        // listener.
        switch (type) {
            case PLAY: {
                PlayEvent castEvent = (PlayEvent) event;
                // The cast is on each listener inside the loop; a listener that is not an
                // OnPlayListener throws ClassCastException there, after earlier listeners in
                // iteration order already received the event.
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnPlayListener) listener).onPlay(castEvent);
                }
                break;
            }
            case PAUSE: {
                PauseEvent castEvent = (PauseEvent) event;
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnPauseListener) listener).onPause(castEvent);
                }
                break;
            }
            case BUFFER: {
                BufferEvent castEvent = (BufferEvent) event;
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnBufferListener) listener).onBuffer(castEvent);
                }
                break;
            }
            case IDLE: {
                IdleEvent castEvent = (IdleEvent) event;
                // A listener that throws from onIdle ends the loop, so the rest of the set does
                // not get this IdleEvent.
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnIdleListener) listener).onIdle(castEvent);
                }
                break;
            }
            case COMPLETE: {
                CompleteEvent castEvent = (CompleteEvent) event;
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnCompleteListener) listener).onComplete(castEvent);
                }
                break;
            }
            case FIRST_FRAME: {
                FirstFrameEvent castEvent = (FirstFrameEvent) event;
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnFirstFrameListener) listener).onFirstFrame(castEvent);
                }
                break;
            }
            // ERROR is one of the two types passed to the super constructor, yet delivery here
            // uses the same loop as the other types.
            case ERROR: {
                ErrorEvent castEvent = (ErrorEvent) event;
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnErrorListener) listener).onError(castEvent);
                }
                break;
            }
            case WARNING: {
                WarningEvent castEvent = (WarningEvent) event;
                // WARNING is the other type passed to the super constructor; only its first
                // listener reaches the block below.
                Iterator iterator = listeners.iterator();
                // Dispatching to a registered listener of this type fails.
                if (iterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) iterator.next());
                    throw null;
                }
                break;
            }
            case PLAYBACK_RATE_CHANGED: {
                PlaybackRateChangedEvent castEvent = (PlaybackRateChangedEvent) event;
                // The event is cast to PlaybackRateChangedEvent once before the loop, so a
                // mismatched event class fails before any listener is called.
                for (EventListener listener : listeners) {
                    ((VideoPlayerEvents.OnPlaybackRateChangedListener) listener).onPlaybackRateChanged(castEvent);
                }
                break;
            }
        }
    }
}
