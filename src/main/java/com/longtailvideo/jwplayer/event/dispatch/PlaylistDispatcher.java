/*
 * Delivers playlist events, the loaded playlist, the current item and playlist completion, to
 * per-type listeners. The base class keys listener sets by the enum ordinal and posts the call to
 * its Handler, so these callbacks run on that Handler's thread.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import android.os.Handler;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.event.core.type.PlaylistEventType;

import java.util.Set;

public final class PlaylistDispatcher extends BaseEventDispatcher<PlaylistEventType> {

    public PlaylistDispatcher(Handler handler) {
        super(handler);
    }

    @Override
    public final void dispatchEvent(PlaylistEventType type, Set<? extends EventListener> listener, Event event) {
        // Only the three playlist types have cases; the event is cast to the class of the chosen
        // case before any listener runs.
        switch (type) {
            case PLAYLIST: {
                PlaylistEvent castEvent = (PlaylistEvent) event;
                for (VideoPlayerEvents.OnPlaylistListener listeners : (Set<VideoPlayerEvents.OnPlaylistListener>) listener) {
                    listeners.onPlaylist(castEvent);
                }
                break;
            }
            case PLAYLIST_ITEM: {
                PlaylistItemEvent castEvent = (PlaylistItemEvent) event;
                for (VideoPlayerEvents.OnPlaylistItemListener listeners : (Set<VideoPlayerEvents.OnPlaylistItemListener>) listener) {
                    // Iteration walks a snapshot of the CopyOnWriteArraySet, so a listener that
                    // removes itself inside onPlaylistItem does not cut this loop short, and
                    // listeners added meanwhile wait for the next event.
                    listeners.onPlaylistItem(castEvent);
                }
                break;
            }
            case PLAYLIST_COMPLETE: {
                PlaylistCompleteEvent castEvent = (PlaylistCompleteEvent) event;
                for (VideoPlayerEvents.OnPlaylistCompleteListener listeners : (Set<VideoPlayerEvents.OnPlaylistCompleteListener>) listener) {
                    listeners.onPlaylistComplete(castEvent);
                }
                break;
            }
        }
    }
}
