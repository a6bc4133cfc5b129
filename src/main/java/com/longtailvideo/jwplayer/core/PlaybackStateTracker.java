/*
 * Keeps a snapshot of the player's state by listening to playback, ad, track, playlist, volume, UI
 * and cast events and copying each event's values into public fields. The constructor registers
 * this one object with each dispatcher it is given, so updates arrive through the listener
 * callbacks and the PlaybackStateSource getters just read the fields. Ad and content timing share
 * duration: onTime and onAdTime overwrite it in turn, and onAdBreakEnd restores it from
 * mediaDuration. onPlaylistItem, reset and resetState each zero the progress fields, and
 * resetState goes furthest by rebuilding playlist, volume, mute and track selections from config.
 */
package com.longtailvideo.jwplayer.core;

import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.UiConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdCompleteEvent;
import com.jwplayer.pub.api.events.AdImpressionEvent;
import com.jwplayer.pub.api.events.AdPauseEvent;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.AdTimeEvent;
import com.jwplayer.pub.api.events.AudioTrackChangedEvent;
import com.jwplayer.pub.api.events.AudioTracksEvent;
import com.jwplayer.pub.api.events.BufferChangeEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ControlBarVisibilityEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.LevelsChangedEvent;
import com.jwplayer.pub.api.events.LevelsEvent;
import com.jwplayer.pub.api.events.MuteEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaybackRateChangedEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.ViewableEvent;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.events.VolumeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.event.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.AudioEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.BufferEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.CaptionEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.CastEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.LevelsDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaybackDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlayerSetupDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.core.event.dispatch.VolumeDispatcher;
import com.longtailvideo.jwplayer.core.event.type.AdEventType;
import com.longtailvideo.jwplayer.core.event.type.AudioEventType;
import com.longtailvideo.jwplayer.core.event.type.BufferEventType;
import com.longtailvideo.jwplayer.core.event.type.CaptionEventType;
import com.longtailvideo.jwplayer.core.event.type.CastEventType;
import com.longtailvideo.jwplayer.core.event.type.ControlsEventType;
import com.longtailvideo.jwplayer.core.event.type.CorePlayEventType;
import com.longtailvideo.jwplayer.core.event.type.FullscreenEventType;
import com.longtailvideo.jwplayer.core.event.type.LevelsEventType;
import com.longtailvideo.jwplayer.core.event.type.PlaylistEventType;
import com.longtailvideo.jwplayer.core.event.type.SeekEventType;
import com.longtailvideo.jwplayer.core.event.type.SetupEventType;
import com.longtailvideo.jwplayer.core.event.type.VolumeEventType;

import java.util.List;

/**
 * The fields below are written by these callbacks, by reset, resetState and resetPlaylistState,
 * and by setConfig and applyControlsContainer.
 */
public final class PlaybackStateTracker implements AdvertisingEvents.OnAdBreakEndListener,
        AdvertisingEvents.OnAdCompleteListener,
        AdvertisingEvents.OnAdImpressionListener,
        AdvertisingEvents.OnAdPauseListener,
        AdvertisingEvents.OnAdPlayListener,
        AdvertisingEvents.OnAdTimeListener,
        CastingEvents.OnCastListener,
        VideoPlayerEvents.OnAudioTrackChangedListener,
        VideoPlayerEvents.OnAudioTracksListener,
        VideoPlayerEvents.OnBufferChangeListener,
        VideoPlayerEvents.OnBufferListener,
        VideoPlayerEvents.OnCaptionsChangedListener,
        VideoPlayerEvents.OnCaptionsListListener,
        VideoPlayerEvents.OnCompleteListener,
        VideoPlayerEvents.OnControlBarVisibilityListener,
        VideoPlayerEvents.OnErrorListener,
        VideoPlayerEvents.OnFullscreenListener,
        VideoPlayerEvents.OnIdleListener,
        VideoPlayerEvents.OnLevelsChangedListener,
        VideoPlayerEvents.OnLevelsListener,
        VideoPlayerEvents.OnMuteListener,
        VideoPlayerEvents.OnPauseListener,
        VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnPlaybackRateChangedListener,
        VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnPlaylistListener,
        VideoPlayerEvents.OnSeekedListener,
        VideoPlayerEvents.OnSetupErrorListener,
        VideoPlayerEvents.OnTimeListener,
        VideoPlayerEvents.OnViewableListener,
        VideoPlayerEvents.OnVisualQualityListener,
        VideoPlayerEvents.OnVolumeListener,
        PlaybackStateSource {

    // Replaced by setConfig and applyControlsContainer; resetState reads it to rebuild playlist,
    // mute, volume and uiControlsContainer, so a config set before resetState takes effect there.
    public PlayerConfig config;
    public boolean fullscreen;
    public boolean viewable;

    public boolean castActive;
    // Raw list written by onPlaylist and by resetState from config.s(); onPlaylist does not touch
    // playlistIndex or currentItem.
    public List playlist;
    public int playlistIndex;
    public PlaylistItem currentItem;
    // Set true only by onAdPlay; cleared by onIdle, onPlaylistItem, onAdComplete, onAdBreakEnd,
    // onPlay, onError, onComplete and reset.
    public boolean adPlaying;
    // Set by onAdImpression and cleared to null by the same events that clear adPlaying.
    public AdClient adClient;
    public boolean muted;
    // Starts at 100, or at 0 together with muted when the config's j() is true; afterwards
    // onVolume stores whatever value the event carries.
    public int volume;

    public boolean controlBarVisible;
    public double position;
    // Holds whichever duration arrived last: content from onTime or ad from onAdTime; onAdBreakEnd
    // puts the content value back.
    public double duration;

    // Starts IDLE and becomes IDLE again on onIdle, reset and resetState.
    public PlayerState state = PlayerState.IDLE;
    public VisualQualityEvent visualQuality;
    public List levels;
    // -1 after an item change or resetState, paired with levels being null.
    public int levelIndex;
    public int audioTrackIndex;
    public List audioTracks;
    public List captions;
    public int captionsIndex;
    public int bufferPercent;
    public boolean uiControlsContainer;
    public boolean adsEnabled;
    // Restored to 1.0 by resetState but left alone by reset.
    public double playbackRate = 1.0d;

    public double adPosition;
    // Content duration kept apart from duration, so ad time events cannot lose it.
    public double mediaDuration;
    // Starts at -1 and becomes 0 on onPlaylistItem, onAdComplete, reset and resetState, or the
    // event value on onAdTime.
    public double adDuration = -1d;

    public PlaybackStateTracker(PlaybackDispatcher playEvents,
                                AdEventDispatcher adEvents,
                                AudioEventDispatcher audioEvents,
                                BufferEventDispatcher bufferEvents,
                                CaptionEventDispatcher captionsEvents,
                                PlaylistDispatcher playlistEvents,
                                LevelsDispatcher qualityEvents,
                                SeekDispatcher seekEvents,
                                VolumeDispatcher volumeEvents,
                                ControlsEventDispatcher controlBarEvents,
                                FullscreenDispatcher fullscreenEvents,
                                PlayerSetupDispatcher setupEvents,
                                CastEventDispatcher castEvents,
                                PlayerConfig playerConfig) {

        // Set before the config check so that check can lower it to 0.
        volume = 100;
        this.config = playerConfig;
        // Seeds uiControlsContainer from the config; resetState reads it the same way and
        // applyControlsContainer later overwrites it.
        uiControlsContainer = playerConfig.y().x();

        // When j() is false, muted keeps its default false and volume stays 100.
        if (playerConfig.j()) {
            muted = true;
            volume = 0;
        }

        // Each addListener pairs an event type with the matching on-method below. BUFFER comes
        // from playEvents and sets state, while BUFFER_CHANGE comes from bufferEvents and sets
        // bufferPercent.
        playEvents.addListener(CorePlayEventType.BUFFER, this);
        captionsEvents.addListener(CaptionEventType.CAPTIONS_LIST, this);
        captionsEvents.addListener(CaptionEventType.CAPTIONS_CHANGED, this);
        fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
        playEvents.addListener(CorePlayEventType.IDLE, this);
        playEvents.addListener(CorePlayEventType.PAUSE, this);
        playEvents.addListener(CorePlayEventType.PLAY, this);
        playEvents.addListener(CorePlayEventType.COMPLETE, this);
        playEvents.addListener(CorePlayEventType.ERROR, this);
        setupEvents.addListener(SetupEventType.SETUP_ERROR, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST, this);
        // TIME and SEEKED both come from seekEvents and both write position, so the later of the
        // two wins.
        seekEvents.addListener(SeekEventType.TIME, this);
        seekEvents.addListener(SeekEventType.SEEKED, this);
        qualityEvents.addListener(LevelsEventType.LEVELS, this);
        qualityEvents.addListener(LevelsEventType.VISUAL_QUALITY, this);
        audioEvents.addListener(AudioEventType.AUDIO_TRACKS, this);
        audioEvents.addListener(AudioEventType.AUDIO_TRACK_CHANGED, this);
        volumeEvents.addListener(VolumeEventType.MUTE, this);
        volumeEvents.addListener(VolumeEventType.VOLUME, this);
        playEvents.addListener(CorePlayEventType.PLAYBACK_RATE_CHANGED, this);
        controlBarEvents.addListener(ControlsEventType.CONTROLBAR_VISIBILITY, this);
        bufferEvents.addListener(BufferEventType.BUFFER_CHANGE, this);
        qualityEvents.addListener(LevelsEventType.LEVELS_CHANGED, this);

        // Ads
        adEvents.addListener(AdEventType.AD_PLAY, this);
        // Ad pause, complete, time, break-end and impression events feed the ad fields and
        // duration.
        adEvents.addListener(AdEventType.AD_PAUSE, this);
        adEvents.addListener(AdEventType.AD_COMPLETE, this);
        adEvents.addListener(AdEventType.AD_TIME, this);
        adEvents.addListener(AdEventType.AD_BREAK_END, this);
        adEvents.addListener(AdEventType.AD_IMPRESSION, this);

        // Cast
        castEvents.addListener(CastEventType.CAST, this);

    }

    // Media Audio Track Events

    @Override
    public final void onAudioTrackChanged(AudioTrackChangedEvent audioTrackChangedEvent) {
        // Changes only the index; the audioTracks list stays as last received.
        audioTrackIndex = audioTrackChangedEvent.b();
    }

    @Override
    public final void onAudioTracks(AudioTracksEvent audioTracksEvent) {
        // List and selected index are replaced together so they stay consistent.
        audioTracks = audioTracksEvent.b();
        audioTrackIndex = audioTracksEvent.c();
    }

    // Playlist Events

    @Override
    public final void onPlaylist(PlaylistEvent playlistEvent) {
        // Replaces the list without touching playlistIndex or currentItem.
        playlist = playlistEvent.b();
    }

    @Override
    public final void onTime(TimeEvent timeEvent) {
        // duration and mediaDuration get the same value; e.g. content of 120 sets both to 120, and
        // a later ad time event can change duration but not mediaDuration.
        position = timeEvent.c();
        duration = timeEvent.b();
        mediaDuration = timeEvent.b();
    }

    @Override
    public final void onIdle(IdleEvent idleEvent) {
        // Idle also ends any ad, so adPlaying and adClient are cleared.
        state = PlayerState.IDLE;
        adPlaying = false;
        adClient = null;
    }

    @Override
    public final void onVisualQuality(VisualQualityEvent visualQualityEvent) {
        // Stores the whole event object; onPlaylistItem, reset and resetState null it.
        visualQuality = visualQualityEvent;
    }

    // Cast Events
    @Override
    public final void onCast(CastEvent castEvent) {
        // castActive follows the event's b() value on every cast event.
        castActive = castEvent.b();
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent itemEvent) {
        // Index and item are taken from the event before any ad or track state is cleared.
        playlistIndex = itemEvent.b();
        currentItem = itemEvent.c();
        adPlaying = false;
        adClient = null;

        // Drops levels, audio tracks, captions and visual quality of the previous item so they are
        // not reported for the new one.
        resetPlaylistState();

        // A new item starts with all progress at zero; adDuration becomes 0 here, not -1.
        position = 0d;
        adPosition = 0d;
        duration = 0d;
        adDuration = 0d;
        mediaDuration = 0d;
        bufferPercent = 0;
    }

    @Override
    public final void onAdComplete(AdCompleteEvent adCompleteEvent) {
        // Under IMA_DAI the state becomes PLAYING; any other client, including a null one, yields
        // COMPLETE.
        if (adCompleteEvent.b() == AdClient.IMA_DAI) {
            state = PlayerState.PLAYING;
        } else {
            state = PlayerState.COMPLETE;
        }
        adPlaying = false;
        adClient = null;
        // Ad timing is zeroed here, but duration is not restored; that happens in onAdBreakEnd.
        adDuration = 0.0D;
        adPosition = 0.0D;
    }

    @Override
    public final void onViewable(ViewableEvent viewableEvent) {
        viewable = viewableEvent.b();
    }

    @Override
    public final void onAdPause(AdPauseEvent adPauseEvent) {
        // Only the state changes; adPlaying stays true, so a reader can still tell the pause is
        // inside an ad.
        state = PlayerState.PAUSED;
    }

    @Override
    public final void onAdPlay(AdPlayEvent adPlayEvent) {
        // Marks an ad as playing; adClient is not set here but by onAdImpression.
        state = PlayerState.PLAYING;
        adPlaying = true;
    }

    @Override
    public final void onLevels(LevelsEvent levelsEvent) {
        // Full level list and selected index are replaced together.
        levels = levelsEvent.c();
        levelIndex = levelsEvent.b();
    }

    @Override
    public final void onAdImpression(AdImpressionEvent adImpressionEvent) {
        // Records the ad client without changing adPlaying or state.
        adClient = adImpressionEvent.e();
    }

    @Override
    public final void onCaptionsList(CaptionsListEvent captionsListEvent) {
        // Caption list and selected index are replaced together.
        captions = captionsListEvent.b();
        captionsIndex = captionsListEvent.c();
    }

    @Override
    public final PlayerState getState() {
        return state;
    }

    @Override
    public final void onMute(MuteEvent muteEvent) {
        muted = muteEvent.b();
    }

    @Override
    public final double getPosition() {
        return position;
    }

    // Pairs each cleared list with a -1 index, so -1 means no list has arrived for the current
    // item yet.
    private void resetPlaylistState() {
        levels = null;
        audioTracks = null;
        visualQuality = null;
        captions = null;
        levelIndex = -1;
        audioTrackIndex = -1;
        captionsIndex = -1;
    }

    // Rebuilds the config's UI settings from config.q, passing PLAYER_CONTROLS_CONTAINER to u()
    // when the flag is true and to k() when false.
    public final void applyControlsContainer(boolean controlsContainer) {
        UiConfig updatedUiConfig;
        if (controlsContainer) {
            updatedUiConfig = new UiConfig.Builder(config.q)
                    .u(UiGroup.PLAYER_CONTROLS_CONTAINER)
                    .c();
        } else {
            updatedUiConfig = new UiConfig.Builder(config.q)
                    .k(UiGroup.PLAYER_CONTROLS_CONTAINER)
                    .c();
        }
        // The config field is reassigned to the builder's result; uiControlsContainer is then
        // updated so the flag and the config agree.
        this.config = new PlayerConfig.Builder(this.config)
                .P(updatedUiConfig)
                .f();
        this.uiControlsContainer = controlsContainer;

    }

    @Override
    public final void reset() {
        // Clears playback, ad and progress state plus visualQuality and controlBarVisible, but
        // keeps playlist, currentItem, volume, mute, playbackRate and the level, audio and caption
        // lists with their indices.
        state = PlayerState.IDLE;
        adPlaying = false;
        adClient = null;
        position = 0d;
        adPosition = 0d;
        duration = 0d;
        adDuration = 0d;
        mediaDuration = 0d;
        bufferPercent = 0;
        visualQuality = null;
        controlBarVisible = false;
    }

    @Override
    public final double getMediaDuration() {
        return mediaDuration;
    }

    @Override
    public final boolean isViewable() {
        return viewable;
    }

    @Override
    public final void onPlaybackRateChanged(PlaybackRateChangedEvent playbackRateChangedEvent) {
        // Stores the event's rate; only resetState puts it back to 1.0.
        playbackRate = playbackRateChangedEvent.b();
    }

    @Override
    public final boolean isAdsEnabled() {
        return adsEnabled;
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        // Restores content duration after ads; e.g. mediaDuration 120 and ad duration 30 leaves
        // duration at 30 during the break and 120 after this runs.
        duration = mediaDuration;
        adPlaying = false;
        adClient = null;
    }

    @Override
    public final PlayerConfig getConfig() {
        return config;
    }

    @Override
    public final void onCaptionsChanged(CaptionsChangedEvent captionsChangedEvent) {
        // Changes only the index; the captions list stays as last received.
        captionsIndex = captionsChangedEvent.b();
    }

    @Override
    public final void setConfig(PlayerConfig playerConfig) {
        // Only swaps the config; muted, volume and uiControlsContainer follow it only on
        // construction, resetState or applyControlsContainer.
        this.config = playerConfig;
    }

    // Rebuilds the whole snapshot from config, unlike reset, but leaves adPlaying, adClient,
    // fullscreen, viewable and castActive unchanged.
    public final void resetState() {
        this.state = PlayerState.IDLE;
        this.playlist = config.s();
        currentItem = null;
        this.playlistIndex = 0;
        // With a null or empty playlist currentItem stays null; with three items it becomes item
        // 0.
        if (this.playlist != null && this.playlist.size() > playlistIndex) {
            this.currentItem = (PlaylistItem) this.playlist.get(playlistIndex);
        }
        this.levels = null;
        this.audioTracks = null;
        this.captions = null;
        this.visualQuality = null;
        this.uiControlsContainer = config.y().x();
        // Unlike the constructor, the false branch here explicitly restores unmuted and volume
        // 100, undoing any earlier mute or volume events.
        if (config.j()) {
            this.muted = true;
            this.volume = 0;
        } else {
            this.muted = false;
            this.volume = 100;
        }
        this.controlBarVisible = false;
        this.playbackRate = 1.0d;
        // Indices go to -1 alongside the lists nulled above.
        this.levelIndex = -1;
        this.audioTrackIndex = -1;
        this.captionsIndex = -1;
        this.position = 0.0d;
        this.adPosition = 0.0d;
        this.duration = 0.0d;
        this.adDuration = 0.0d;
        this.mediaDuration = 0.0d;
        this.bufferPercent = 0;
    }

    @Override
    public final void onSeeked(SeekedEvent seekedEvent) {
        // A seek moves position immediately, before the next time event.
        position = seekedEvent.b();
    }

    @Override
    public final void onPause(PauseEvent pauseEvent) {
        state = PlayerState.PAUSED;
    }

    @Override
    public final void onAdTime(AdTimeEvent adTimeEvent) {
        // duration takes the ad's value here; mediaDuration is left untouched so onAdBreakEnd can
        // restore it.
        adPosition = adTimeEvent.c();
        duration = adTimeEvent.b();
        adDuration = adTimeEvent.b();
    }

    @Override
    public final void onBufferChange(BufferChangeEvent bufferChangeEvent) {
        // bufferPercent is separate from state; BUFFERING comes from onBuffer.
        bufferPercent = bufferChangeEvent.b();
    }

    @Override
    public final void onPlay(PlayEvent playEvent) {
        // Content play ends any ad state, so adPlaying and adClient are cleared.
        this.state = PlayerState.PLAYING;
        this.adPlaying = false;
        this.adClient = null;
    }

    @Override
    public final void onBuffer(BufferEvent bufferEvent) {
        // Sets only the state; ad fields are left as they were.
        state = PlayerState.BUFFERING;
    }

    @Override
    public final void onVolume(VolumeEvent volumeEvent) {
        // Stores the new volume without changing muted.
        volume = volumeEvent.b();
    }

    @Override
    public final void onError(ErrorEvent errorEvent) {
        // A playback error also ends any ad, so ad fields are cleared.
        state = PlayerState.ERROR;
        adPlaying = false;
        adClient = null;
    }

    @Override
    public final void onLevelsChanged(LevelsChangedEvent levelsChangedEvent) {
        levelIndex = levelsChangedEvent.b();
    }

    @Override
    public final void onSetupError(SetupErrorEvent errorEvent) {
        // Unlike onError, a setup error sets only the state and leaves ad fields as they were.
        state = PlayerState.ERROR;
    }

    @Override
    public final void onComplete(CompleteEvent completeEvent) {
        // Completion also ends any ad, clearing adPlaying and adClient.
        state = PlayerState.COMPLETE;
        adPlaying = false;
        adClient = null;
    }

    @Override
    public final void onControlBarVisibility(ControlBarVisibilityEvent visibilityEvent) {
        // Stores the event's flag; reset and resetState put it back to false.
        this.controlBarVisible = visibilityEvent.b();
    }

    @Override
    public final void onFullscreen(FullscreenEvent fullscreenEvent) {
        // Stores the event's flag; neither reset method changes it.
        fullscreen = fullscreenEvent.b();
    }

    @Override
    public final boolean isMuted() {
        return muted;
    }
}
