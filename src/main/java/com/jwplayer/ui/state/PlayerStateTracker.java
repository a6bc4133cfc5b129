/*
 * Collapses player events into a single UiState LiveData value that starts as UNSET. Each callback
 * writes its state directly, so the most recent event wins and no transition is checked against
 * the previous one. Alongside it, adBreakActive is set when an ad break starts and cleared when a
 * break ends, a playlist item loads or the config applies. Only the break-end event also changes
 * the state. Callbacks use setValue, so they must run on the main thread.
 */
package com.jwplayer.ui.state;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.events.seek.PlayerConfigEvent;
import com.jwplayer.events.core.config.PlayerConfigEvents;
import com.jwplayer.pub.api.UiState;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.event.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaybackDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlayerSetupDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.event.bridge.types.AdEventType;
import com.longtailvideo.jwplayer.event.bridge.types.CorePlayEventType;
import com.longtailvideo.jwplayer.event.bridge.types.PlaylistEventType;
import com.longtailvideo.jwplayer.event.bridge.types.SetupEventType;

/**
 * Tracks and maps player events to a {@link UiState} LiveData object that can be used by view models in the UI library
 */
public final class PlayerStateTracker implements PlayerConfigEvents.PlayerConfigListener, AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdBreakStartListener,
        VideoPlayerEvents.OnBufferListener, VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnIdleListener,
        VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPlaylistCompleteListener,
        VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnSetupErrorListener {
    /**
     * Latest UI state for view models to observe; never null after construction.
     */
    public MutableLiveData<UiState> state;
    /**
     * True between an ad-break start and the next break end, playlist item or config event.
     */
    @VisibleForTesting
    public boolean adBreakActive;

    public PlayerStateTracker(@NonNull final PlayerSetupDispatcher setupEvents,
                              @NonNull final PlaybackDispatcher playEvents,
                              @NonNull final PlaylistDispatcher playlistEvents,
                              @NonNull final AdEventDispatcher adEvents) {
        state = new MutableLiveData<>();
        // Observers receive UNSET until setup or playback produces an event.
        this.state.setValue(UiState.UNSET);
        // Each registration routes one event type to the matching callback below. An event type
        // not registered here never changes the state.
        setupEvents.addListener(SetupEventType.SETUP_ERROR, this);
        setupEvents.addListener(SetupEventType.SETUP, this);
        playEvents.addListener(CorePlayEventType.ERROR, this);
        playEvents.addListener(CorePlayEventType.PLAY, this);
        playEvents.addListener(CorePlayEventType.PAUSE, this);
        playEvents.addListener(CorePlayEventType.IDLE, this);
        playEvents.addListener(CorePlayEventType.BUFFER, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        adEvents.addListener(AdEventType.AD_BREAK_START, this);
        adEvents.addListener(AdEventType.AD_BREAK_END, this);
    }

    @Override
    public final void onSetupError(@NonNull SetupErrorEvent setupErrorEvent) {
        state.setValue(UiState.ERROR);
    }

    @Override
    public final void onPlayerConfig(@NonNull PlayerConfigEvent configEvent) {
        // A config event resets to IDLE and drops any ad-break flag left from earlier content.
        state.setValue(UiState.IDLE);
        adBreakActive = false;
    }

    @Override
    public final void onPlaylistItem(@NonNull PlaylistItemEvent playlistItemEvent) {
        // A new item ends any ad break but leaves the state for the play events that follow.
        adBreakActive = false;
    }

    @Override
    public final void onIdle(@NonNull IdleEvent idleEvent) {
        state.setValue(UiState.IDLE);
    }

    @Override
    public final void onPause(@NonNull PauseEvent pauseEvent) {
        state.setValue(UiState.PAUSED);
    }

    @Override
    public final void onPlay(@NonNull PlayEvent playEvent) {
        state.setValue(UiState.PLAYING);
    }

    @Override
    public final void onBuffer(@NonNull BufferEvent bufferEvent) { state.setValue(UiState.LOADING); }

    @Override
    public final void onError(@NonNull ErrorEvent errorEvent) {
        state.setValue(UiState.ERROR);
    }

    @Override
    public final void onAdBreakStart(@NonNull AdBreakStartEvent adBreakStartEvent) { adBreakActive = true; }

    @Override
    public final void onAdBreakEnd(@NonNull AdBreakEndEvent adBreakEndEvent) {
        // The end of a break always forces PLAYING, whatever state came before it.
        adBreakActive = false;
        state.setValue(UiState.PLAYING);
    }

    @Override
    public final void onPlaylistComplete(@NonNull PlaylistCompleteEvent playlistCompleteEvent) {
        // COMPLETE holds until the next play, idle, buffer, pause, config or error event.
        state.setValue(UiState.COMPLETE);
    }
}
