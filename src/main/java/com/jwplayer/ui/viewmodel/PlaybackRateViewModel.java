/*
 * Backs the playback-rate submenu of the settings group. It turns the configured rates into
 * strings, marks the player's current rate as selected, and decides whether the menu is offered.
 * loadRates builds the list and the multipleRates flag; it runs in attach and again on each new
 * playlist item. Time ticks then show the menu once a duration other than -1 is known, and
 * rate-change events keep the selection in step with the player. selectPlaybackRate parses a
 * chosen string and forwards it to the playback controller.
 */
package com.jwplayer.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.controller.PlaybackController;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.PlaybackRateChangedEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.ui.AutoHideListener;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaybackDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.core.events.types.CorePlayEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PlaybackRateViewModel
        extends GroupViewModel<String>
        implements VideoPlayerEvents.OnPlaybackRateChangedListener,
        VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnTimeListener {
    private com.longtailvideo.jwplayer.core.PlaybackController player3;
    private PlaybackDispatcher rateEvents;
    private PlaylistDispatcher playlistEvents;
    private SeekDispatcher timeEvents;

    /**
     * Holds the duration from the last time tick, not a position. It is reset to 0 on each new
     * item, so the first tick with any other duration re-applies visibility.
     */
    private double lastPosition = 0;
    private boolean multipleRates = false;
    /**
     * Menu visibility exposed through getMenuVisibility.
     */
    private MutableLiveData<Boolean> visible2 = new MutableLiveData<>();

    private final PlaybackController playbackController;

    public PlaybackRateViewModel(com.longtailvideo.jwplayer.core.PlaybackController playerModel,
                                 PlaybackController playbackController,
                                 PlaybackDispatcher playbackEventDispatcher,
                                 PlaylistDispatcher playlistEventDispatcher,
                                 SeekDispatcher timeEventDispatcher,
                                 ControlsEventDispatcher eventDispatcher,
                                 AutoHideListener autoHideListener) {
        super(eventDispatcher, UiGroup.SETTINGS_PLAYBACK_SUBMENU, autoHideListener);

        player3 = playerModel;
        this.playbackController = playbackController;
        rateEvents = playbackEventDispatcher;
        timeEvents = timeEventDispatcher;
        playlistEvents = playlistEventDispatcher;
    }

    /**
     * Each rate is listed in its String.valueOf form, so 1.0 appears as "1.0". The selected value
     * is built the same way from the player's current rate so that it can equal a list entry.
     */
    public final void loadRates(PlayerConfig playerConfig) {
        List<String> items = new ArrayList<>();

        Arrays.sort(playerConfig.getPlaybackRates());

        for (double rate : playerConfig.getPlaybackRates()) {
            items.add(String.valueOf(rate));
        }

        itemList.setValue(items);
        selectedItem.setValue(String.valueOf(player3.state.playbackRate));

        // The menu is only offered when there is more than one rate to choose from
        multipleRates = items.size() > 1 && playerConfig.getUiConfig().isPlaybackRatesMenuEnabled();
        visible2.setValue(multipleRates);
    }

    public final void selectPlaybackRate(String data) {
        // The parent is notified even when data is null; only a non-null value changes the rate.
        super.onDataChanged(data);
        if (data != null) {
            // Float.parseFloat throws on text that is not a number; strings built by loadRates
            // from doubles parse back.
            playbackController.setPlaybackRate(Float.parseFloat(data));
            selectedItem.setValue(data);
        }
    }

    @Override
    public final void onPlaybackRateChanged(PlaybackRateChangedEvent playbackRateChangedEvent) {
        selectedItem.setValue(String.valueOf(playbackRateChangedEvent.getPlaybackRate()));
        // Re-applies visibility after a rate change, using the flag from the last loadRates and the
        // last known duration.
        visible2.setValue(lastPosition != -1 && multipleRates);
    }

    @Override
    public final LiveData<Boolean> getMenuVisibility() {
        return visible2;
    }

    @Override
    public final void attach(PlayerConfig config) {
        super.attach(config);
        // Hidden first; loadRates then sets visibility from multipleRates, so the menu can show
        // before any time tick.
        visible2.setValue(false);
        rateEvents.addListener(CorePlayEventType.PLAYBACK_RATE_CHANGED, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        timeEvents.addListener(SeekEventType.TIME, this);
        loadRates(config);
    }

    @Override
    public final void detach() {
        super.detach();
        rateEvents.removeListener(CorePlayEventType.PLAYBACK_RATE_CHANGED, this);
        timeEvents.removeListener(SeekEventType.TIME, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    @Override
    public final void release() {
        super.release();
        playlistEvents = null;
        timeEvents = null;
        rateEvents = null;
        player3 = null;
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // Hides the menu and rebuilds the rate list from the player's current config. Resetting
        // lastPosition to 0 lets the next tick re-apply visibility.
        visible2.setValue(false);
        lastPosition = 0;
        loadRates(player3.state.config);
    }

    @Override
    public final void onTime(TimeEvent timeEvent) {
        // Acts only when the duration changes, so repeated ticks for the same item don't reset the
        // LiveData. A duration of -1 hides the menu.
        if (timeEvent.getDuration() != lastPosition) {
            lastPosition = timeEvent.getDuration();
            visible2.setValue(timeEvent.getDuration() != -1 && multipleRates);
        }
    }
}
