/*
 * Dispatches seek-range updates to PlayerEvents.SeekRangeListener listeners; its type enum
 * PlayerEventType also has PLAYLIST_ITEM_TRANSITION. Calls arrive through the base class on its
 * Handler.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import android.os.Handler;

import com.jwplayer.events.seek.PlayerEventType;
import com.jwplayer.events.player.internal.PlayerEvents;
import com.jwplayer.events.seek.SeekRangeEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;

import java.util.Set;

public final class SeekRangeDispatcher extends BaseEventDispatcher<PlayerEventType> {

    public SeekRangeDispatcher(Handler handler) {
        super(handler);
    }

    @Override
    public final void dispatchEvent(PlayerEventType type,
                                    Set<? extends EventListener> listener,
                                    Event event) {
        switch (type) {
            case SEEK_RANGE: {
                SeekRangeEvent castEvent = (SeekRangeEvent) event;
                // Each element is cast to SeekRangeListener as the loop reads it; the unchecked
                // set cast alone checks nothing.
                for (PlayerEvents.SeekRangeListener listeners : (Set<PlayerEvents.SeekRangeListener>) listener) {
                    listeners.onSeekRange(castEvent);
                }
                break;
            }
            // The base dispatch still posts a task for this type whenever it has listeners, so the
            // task runs and only walks the set.
            case PLAYLIST_ITEM_TRANSITION: {
                // The listeners of this type are not notified.
                for (EventListener listeners : listener) {
                }
                break;
            }
        }
    }
}
