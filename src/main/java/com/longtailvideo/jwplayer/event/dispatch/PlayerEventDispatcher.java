/*
 * Drops player events while an IMA DAI ad break is running. The constructor subscribes the
 * instance to playlist-item events and to ad break start and end, and those callbacks keep the
 * inAdBreak flag. dispatchEvent reads the flag to drop any event type missing from allowedEvents,
 * and hands the rest to the subclass's dispatchPlayerEvent.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import android.os.Handler;

import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.longtailvideo.jwplayer.core.bridge.types.AdEventType;
import com.longtailvideo.jwplayer.core.bridge.types.EventType;
import com.longtailvideo.jwplayer.core.bridge.types.PlaylistEventType;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Filters dispatch during IMA DAI ad breaks. Subclasses put their per-type delivery in
 * dispatchPlayerEvent.
 */
public abstract class PlayerEventDispatcher<T extends Enum<T> & EventType> extends BaseEventDispatcher<T> implements AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdBreakStartListener, VideoPlayerEvents.OnPlaylistItemListener {

    /**
     * True only between an ad break start whose client is IMA_DAI and the next break end or
     * playlist item; it starts false.
     */
    public boolean inAdBreak;
    public List allowedEvents;

    /**
     * Both dispatchers must exist before this one is built, because the constructor adds itself to
     * them.
     */
    public PlayerEventDispatcher(Handler uiHandler, PlaylistEventDispatcher playlistEventDispatcher, AdEventDispatcher adEventDispatcher, Enum[] allowedEvents) {
        super(uiHandler);

        this.allowedEvents = Arrays.asList(allowedEvents);

        //Listen for PlaylistItemEvents to reset ad state
        playlistEventDispatcher.addListener(PlaylistEventType.PLAYLIST_ITEM, this);

        adEventDispatcher.addListener(AdEventType.AD_BREAK_START, this);
        adEventDispatcher.addListener(AdEventType.AD_BREAK_END, this);
    }


    @Override
    public void onPlaylistItem(PlaylistItemEvent event) {
        this.inAdBreak = false;
    }

    @Override
    public void onAdBreakStart(AdBreakStartEvent event) {
        // A break from any other client sets the flag false, even if an earlier IMA DAI break set
        // it true.
        this.inAdBreak = event.getClient() == AdClient.IMA_DAI;
    }

    @Override
    public void onAdBreakEnd(AdBreakEndEvent event) {
        this.inAdBreak = false;
    }

    @Override
    public final void dispatchEvent(Enum eventType, Set listeners, Event event) {
        // During an IMA DAI ad break only the allowed events are dispatched.
        boolean isAllowedEvent = this.allowedEvents.contains(eventType);

        // Example: after an IMA_DAI break start, a type not in allowedEvents returns here and is
        // dropped, not queued. Outside such a break, every type passes.
        if (this.inAdBreak && !isAllowedEvent) {
            return;
        }
        dispatchPlayerEvent((T) eventType, listeners, event);
    }

    public abstract void dispatchPlayerEvent(T eventType, Set<? extends EventListener> listeners, Event event);
}
