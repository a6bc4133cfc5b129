/*
 * Turns ad-break, playlist and play events into three LiveData flags that a display overlay can
 * observe, and forwards display clicks to the web player through the JS bridge. The constructor
 * registers the instance with the playlist, ad and play dispatchers right away, so events arrive
 * from construction until release() removes all five of those listeners. An ad break start hides
 * the display and sets the pending flag, and its end or a new playlist item clears pending again.
 * The third flag goes false at ad break start and before play, and true at ad break end, at play
 * and at each new playlist item.
 */
package com.jwplayer.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.BeforePlayEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import com.longtailvideo.jwplayer.event.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaybackDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.CorePlayEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.js.JsBridge;

public final class AdAwareVisibility extends BaseControlsViewModel implements AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdBreakStartListener, AdvertisingEvents.OnBeforePlayListener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPlaylistItemListener {
    public final JsBridge webBridge;
    public final PlaylistDispatcher playlistEvents;
    public AdEventDispatcher adEvents;
    public final PlaybackDispatcher playEvents;
    public MutableLiveData<Boolean> visibleLiveData;
    public MutableLiveData<Boolean> adBreakLiveData;
    public MutableLiveData<Boolean> pendingLiveData;
    /**
     * Written only by setDisplayVisible; the ad handlers change visibleLiveData without touching
     * this field, so the two can disagree after an ad break.
     */
    public boolean visible = true;

    public AdAwareVisibility(ControlsEventDispatcher controlsSource, JsBridge webBridge, PlaylistDispatcher playlistEvents, AdEventDispatcher adEvents, PlaybackDispatcher playEvents) {
        super(controlsSource);
        this.webBridge = webBridge;
        this.playlistEvents = playlistEvents;
        this.adEvents = adEvents;
        this.playEvents = playEvents;
        this.visibleLiveData = new MutableLiveData<>();
        // visibleLiveData starts true while the base visibility set on the next line starts false;
        // they are separate states and this class never syncs them.
        this.visibleLiveData.setValue(true);
        this.setVisible(false);
        this.adBreakLiveData = new MutableLiveData<>(false);
        this.pendingLiveData = new MutableLiveData<>();
        this.pendingLiveData.setValue(false);
        // Registration happens in the constructor rather than in attach, so these listeners stay
        // active across attach and detach until release().
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.adEvents.addListener(AdEventType.AD_BREAK_START, this);
        this.adEvents.addListener(AdEventType.AD_BREAK_END, this);
        this.adEvents.addListener(AdEventType.BEFORE_PLAY, this);
        this.playEvents.addListener(CorePlayEventType.PLAY, this);
    }

    public final void triggerDisplayClick() {
        // Fires the displayClick event on the web player instance
        String script = String.format("trigger('%s', %s);", "displayClick", "{}");
        // With the values above, the executed script is playerInstance.trigger('displayClick',
        // {}); the two boolean flags are passed to the executor as they stand.
        this.webBridge.scriptExecutor.execute(String.format("playerInstance.%s", script), true, true);
    }

    public final void setDisplayVisible(boolean visible) {
        this.visible = visible;
        this.visibleLiveData.setValue(visible);
    }

    public final LiveData<Boolean> getVisibleLiveData() {
        return this.visibleLiveData;
    }

    public final LiveData<Boolean> getPendingLiveData() {
        return this.pendingLiveData;
    }

    @Override
    public final void release() {
        super.release();
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.adEvents.removeListener(AdEventType.AD_BREAK_START, this);
        this.adEvents.removeListener(AdEventType.AD_BREAK_END, this);
        this.adEvents.removeListener(AdEventType.BEFORE_PLAY, this);
        this.playEvents.removeListener(CorePlayEventType.PLAY, this);
        // Cleared only after the ad listeners are removed, because removal needs the dispatcher;
        // release() must be called at most once, since a second call would reach removeListener on
        // this null field.
        this.adEvents = null;
    }

    @Override
    public final void onAdBreakStart(AdBreakStartEvent event) {
        this.visibleLiveData.setValue(false);
        this.pendingLiveData.setValue(true);
        this.adBreakLiveData.setValue(false);
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent event) {
        this.visibleLiveData.setValue(true);
        this.pendingLiveData.setValue(false);
        this.adBreakLiveData.setValue(true);
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent event) {
        this.pendingLiveData.setValue(false);
        this.adBreakLiveData.setValue(true);
    }

    @Override
    public final void onBeforePlay(BeforePlayEvent event) {
        // The flag stays false from here until onPlay, onAdBreakEnd or onPlaylistItem sets it true
        // again.
        this.adBreakLiveData.setValue(false);
    }

    @Override
    public final void onPlay(PlayEvent event) {
        this.adBreakLiveData.setValue(true);
    }
}
