/*
 * Turns player, playlist, seek, ad, fullscreen and cast events into LiveData flags for the
 * controls UI and decides when the controls are shown. attach stores the config, seeds the flags
 * and registers for every event type. detach removes the same registrations and clears the config,
 * and release drops the dispatcher references, so the order must be attach, detach, release. Most
 * visibility decisions go through setVisible, either via canShowControls or via checks of
 * adPlaying and suppressed. A one-shot pendingInitialPlay flag, armed on ready and at ad break
 * end, lets the next play event show the controls and restart the hide timer.
 */
package com.jwplayer.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.jwplayer.cast.CastStateProvider;
import com.jwplayer.playback.PlaybackController;
import com.jwplayer.pub.api.PlayReason;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdBreakEndListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdBreakStartListener;
import com.jwplayer.pub.api.events.listeners.CastingEvents$OnCastListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnBufferListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnErrorListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnFullscreenListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnPauseListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnPlayListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnPlaylistCompleteListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnPlaylistItemListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnPlaylistListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnReadyListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnSeekListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnSeekedListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnSetupErrorListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnTimeListener;
import com.jwplayer.ui.AutoHideListener;
import com.jwplayer.ui.ControlsAutoHideController;
import com.jwplayer.ui.CastingCallbacks;
import com.jwplayer.ui.state.PlayerStateTracker;
import com.longtailvideo.jwplayer.ads.skip.AdSkipController;
import com.longtailvideo.jwplayer.core.PlaybackStateTracker;
import com.longtailvideo.jwplayer.core.PlayerContext;
import com.longtailvideo.jwplayer.event.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.CastEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaybackDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlayerSetupDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.CastEventType;
import com.longtailvideo.jwplayer.core.events.types.CorePlayEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.source.PlaybackSource;
import com.longtailvideo.jwplayer.player.PlayerCore;

public final class ControlsViewModel extends BaseSettingsViewModel implements AdvertisingEvents$OnAdBreakEndListener, AdvertisingEvents$OnAdBreakStartListener, CastingEvents$OnCastListener, VideoPlayerEvents$OnBufferListener, VideoPlayerEvents$OnErrorListener, VideoPlayerEvents$OnFullscreenListener, VideoPlayerEvents$OnPauseListener, VideoPlayerEvents$OnPlayListener, VideoPlayerEvents$OnPlaylistCompleteListener, VideoPlayerEvents$OnPlaylistItemListener, VideoPlayerEvents$OnPlaylistListener, VideoPlayerEvents$OnReadyListener, VideoPlayerEvents$OnSeekListener, VideoPlayerEvents$OnSeekedListener, VideoPlayerEvents$OnSetupErrorListener, VideoPlayerEvents$OnTimeListener {

    // Player events
    public PlaybackDispatcher videoPlayerEvents;
    public PlaylistDispatcher playlistEvents;
    public SeekDispatcher seekEvents;
    public PlayerSetupDispatcher lifecycleEvents;
    public AdEventDispatcher adEvents;
    public FullscreenDispatcher fullscreenEvents;

    // CastEvents dispatcher to listen to cast UI changes.
    public CastEventDispatcher castEvents;
    public final PlaybackController playerApi;
    public CastingCallbacks settingsModel;
    public PlayerConfig playerConfig;
    public PlayerCore playerCore;
    public PlayerContext playerContext;
    public AdAwareVisibility displayHelper;

    // Internal state
    public boolean casting;
    /**
     * Set by playback and setup errors and cleared only by initState; while it is set, fullscreen
     * changes hide previous/next.
     */
    public boolean hasError = false;

    // Set on ready and after an ad break, so that the next play event shows the controls.
    public boolean pendingInitialPlay = false;
    /**
     * True between ad break start and end; onBuffer reads it to keep the controls hidden.
     */
    public boolean inAdBreak = false;
    /**
     * Armed by initState; the first setControlsVisible call after that starts playback. Play and
     * playlist complete clear it.
     */
    public boolean playOnInteraction = false;

    // True if the current stream is live
    public boolean isLive = false;
    /**
     * Set by onTime when the duration is below -1.
     */
    public boolean isLiveDvr = false;
    /**
     * Stored so that onPlay can copy it straight into isOverlayVisible.
     */
    public boolean interactive;
    /**
     * Read from the advertising config on each attach.
     */
    public boolean adsEnabled;

    /**
     * Taken from each playlist item event.
     */
    public int playlistIndex = 0;

    // The current size of the playlist
    public int playlistSize = 0;

    /**
     * Supplies state, adPlaying and castActive to every visibility check.
     */
    public final PlaybackStateTracker playerModel;
    public AdSkipController stateTracker;

    public MutableLiveData isPaused = new MutableLiveData<>();
    public MutableLiveData isPlaying = new MutableLiveData<>();
    public MutableLiveData hasPlaylistNav = new MutableLiveData<>();
    public MutableLiveData liveTimeVisible = new MutableLiveData<>();
    public MutableLiveData liveIndicatorVisible = new MutableLiveData<>();
    public MutableLiveData isEnded = new MutableLiveData<>();
    public MutableLiveData isBuffering = new MutableLiveData<>();
    public MutableLiveData fullscreenHint = new MutableLiveData<>();
    public MutableLiveData title = new MutableLiveData<>();
    public MutableLiveData showPrevious = new MutableLiveData<>();
    public MutableLiveData showNext = new MutableLiveData<>();
    public MutableLiveData isOverlayVisible = new MutableLiveData<>();
    public MutableLiveData fullscreenState = new MutableLiveData<>();
    public MutableLiveData description = new MutableLiveData<>();
    public MutableLiveData isAdVisible = new MutableLiveData<>();

    public ControlsViewModel(
        final PlayerStateTracker playerStateTracker,
        final PlayerContext playerContext,
        final PlaybackController playerApi,
        final PlayerCore playerCore,
        final PlayerSetupDispatcher lifecycleEvents,
        final ControlsEventDispatcher controlsEvents,
        final PlaybackDispatcher videoPlayerEvents,
        final PlaylistDispatcher playlistEvents,
        final SeekDispatcher seekEvents,
        final AdEventDispatcher adEvents,
        final FullscreenDispatcher fullscreenEvents,
        final CastEventDispatcher castEvents,
        final ControlsAutoHideController controlsModel,
        final AutoHideListener autoHideListener,
        final AdAwareVisibility displayHelper,
        final PlaybackStateTracker playerModel,
        final CastingCallbacks settingsModel
    ) {
        super(controlsEvents, autoHideListener, playerStateTracker, controlsModel, playerModel);
        this.playerModel = playerModel;
        this.settingsModel = settingsModel;
        this.playerContext = playerContext;
        this.playerApi = playerApi;
        this.playerCore = playerCore;
        this.videoPlayerEvents = videoPlayerEvents;
        this.playlistEvents = playlistEvents;
        this.seekEvents = seekEvents;
        this.lifecycleEvents = lifecycleEvents;
        this.adEvents = adEvents;
        this.displayHelper = displayHelper;
        this.fullscreenEvents = fullscreenEvents;
        this.castEvents = castEvents;
    }

    /**
     * Used after errors: all status flags go false (initState instead sets paused true).
     * Visibility follows canShowControls, which accepts the ERROR state, so the controls show
     * unless an ad is playing or they are suppressed.
     */
    private void resetState() {
        setVisible(canShowControls());
        hasPlaylistNav.setValue(false);
        liveTimeVisible.setValue(false);
        liveIndicatorVisible.setValue(false);
        isEnded.setValue(false);
        isBuffering.setValue(false);
        isPaused.setValue(false);
        isPlaying.setValue(false);
        isOverlayVisible.setValue(false);
        isAdVisible.setValue(false);
    }

    /**
     * Runs on ready and returns the controls to the pre-play state. Unlike resetState, it forces
     * visible true without consulting canShowControls, and it arms both playOnInteraction and
     * pendingInitialPlay.
     */
    public final void initState() {
        hasError = false;
        suppressed = false;
        playOnInteraction = true;
        casting = false;
        pendingInitialPlay = true;
        isPaused.setValue(true);
        isPlaying.setValue(false);
        isEnded.setValue(false);
        isBuffering.setValue(false);
        hasPlaylistNav.setValue(false);
        liveTimeVisible.setValue(false);
        liveIndicatorVisible.setValue(false);
        isAdVisible.setValue(true);
        showPrevious.setValue(false);
        showNext.setValue(false);
        isOverlayVisible.setValue(false);
        setVisible(true);
    }

    public final void setControlsVisible(boolean visible) {
        // With a view attached, the request is dropped entirely in ERROR or COMPLETE, or while the
        // user is interacting or casting, and that includes the deferred play. With no view
        // attached, no checks apply.
        if (controlsView != null) {
            PlayerState state = playerModel.state;
            if (state == PlayerState.ERROR || state == PlayerState.COMPLETE || controlsView.userInteracting || controlsView.casting) {
                return;
            }
        }

        setVisible(visible);
        // The hide timer restarts only when showing.
        if (visible) {
            restartHideTimer();
        }

        // The flag is cleared before playing, so only the first interaction after ready starts
        // playback, even a request to hide. The timer is restarted again so the newly playing
        // controls can auto-hide.
        if (playOnInteraction) {
            playOnInteraction = false;
            playerApi.play(PlayReason.INTERACTION);
            restartHideTimer();
        }
    }

    public final void resumePlayback() {
        playerApi.play(PlayReason.INTERACTION);
        restartHideTimer();
    }

    public final void setInteractive(boolean interactive) {
        this.interactive = interactive;
        PlayerState state = playerModel.state;
        // Evaluated only at call time. For example, interactive=true while IDLE gives false, and
        // the overlay stays false until onPlay or a later call sets it.
        isOverlayVisible.setValue(interactive && state != PlayerState.ERROR && state != PlayerState.IDLE);
    }

    public final boolean canShowControls() {
        PlayerState state = playerModel.state;
        // True in BUFFERING, ERROR, PAUSED or COMPLETE, or while casting, provided no ad is
        // playing and the controls are not suppressed. For example, PLAYING with cast active gives
        // true, and PAUSED during an ad gives false.
        return (state == PlayerState.BUFFERING || state == PlayerState.ERROR || playerModel.castActive || state == PlayerState.PAUSED || state == PlayerState.COMPLETE) && !playerModel.adPlaying && !suppressed;
    }

    @Override
    public final void attach(PlayerConfig playerConfig) {
        super.attach(playerConfig);
        this.playerConfig = playerConfig;

        // Flags are seeded before the listeners are registered, so observers hold values before
        // the first event; paused starts false here, unlike in initState.
        isPaused.setValue(false);
        isPlaying.setValue(false);
        hasPlaylistNav.setValue(false);
        liveTimeVisible.setValue(false);
        isEnded.setValue(false);
        liveIndicatorVisible.setValue(false);
        isBuffering.setValue(false);
        fullscreenHint.setValue(false);
        fullscreenState.setValue(false);
        isAdVisible.setValue(true);

        lifecycleEvents.addListener(SetupEventType.READY, this);
        lifecycleEvents.addListener(SetupEventType.SETUP_ERROR, this);
        videoPlayerEvents.addListener(CorePlayEventType.ERROR, this);
        videoPlayerEvents.addListener(CorePlayEventType.PLAY, this);
        videoPlayerEvents.addListener(CorePlayEventType.PAUSE, this);
        videoPlayerEvents.addListener(CorePlayEventType.BUFFER, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST, this);
        seekEvents.addListener(SeekEventType.SEEKED, this);
        seekEvents.addListener(SeekEventType.SEEK, this);
        seekEvents.addListener(SeekEventType.TIME, this);
        adEvents.addListener(AdEventType.AD_BREAK_START, this);
        adEvents.addListener(AdEventType.AD_BREAK_END, this);
        fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
        castEvents.addListener(CastEventType.CAST, this);

        title.setValue("");
        description.setValue("");
        // Previous/next start from the config alone; onPlay later also consults the playback
        // source.
        showPrevious.setValue(playerConfig.isPreviousVisible());
        showNext.setValue(playerConfig.isNextVisible());
        casting = false;
        adsEnabled = playerConfig.getAdvertisingConfig().isEnabled();
    }

    @Override
    public final void detach() {
        super.detach();
        lifecycleEvents.removeListener(SetupEventType.SETUP_ERROR, this);
        lifecycleEvents.removeListener(SetupEventType.READY, this);
        videoPlayerEvents.removeListener(CorePlayEventType.PLAY, this);
        videoPlayerEvents.removeListener(CorePlayEventType.PAUSE, this);
        videoPlayerEvents.removeListener(CorePlayEventType.ERROR, this);
        videoPlayerEvents.removeListener(CorePlayEventType.BUFFER, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST, this);
        seekEvents.removeListener(SeekEventType.SEEK, this);
        seekEvents.removeListener(SeekEventType.SEEKED, this);
        seekEvents.removeListener(SeekEventType.TIME, this);
        adEvents.removeListener(AdEventType.AD_BREAK_START, this);
        adEvents.removeListener(AdEventType.AD_BREAK_END, this);
        fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
        castEvents.removeListener(CastEventType.CAST, this);
        // onPlay, onPlaylistComplete and onFullscreen dereference playerConfig, which is safe only
        // because their listeners were removed just above.
        playerConfig = null;
    }

    @Override
    public final void release() {
        // release nulls dispatchers that detach uses, so detach has to come first.
        super.release();
        this.playerContext = null;
        this.playerCore = null;
        this.videoPlayerEvents = null;
        this.playlistEvents = null;
        this.seekEvents = null;
        this.lifecycleEvents = null;
        this.adEvents = null;
        this.fullscreenEvents = null;
        this.settingsModel = null;
    }

    @Override
    public final void onPlay(PlayEvent event) {
        playOnInteraction = false;
        isAdVisible.setValue(false);
        isPaused.setValue(false);
        isPlaying.setValue(true);
        // When the stream is not marked live, both live flags are set true; for a live stream they
        // keep the values onTime gave them.
        if (!isLive) {
            liveTimeVisible.setValue(true);
            liveIndicatorVisible.setValue(true);
        }
        isBuffering.setValue(false);
        isEnded.setValue(false);
        // Playlist navigation needs more than one item; previous/next also hide when the current
        // playback source hides playlist navigation.
        hasPlaylistNav.setValue(playlistSize > 1);
        showPrevious.setValue(playerConfig.isPreviousVisible() && !((PlaybackSource) playerContext.sourceProvider.get()).hidesPlaylistNavigation());
        showNext.setValue(playerConfig.isNextVisible() && !((PlaybackSource) playerContext.sourceProvider.get()).hidesPlaylistNavigation());
        isOverlayVisible.setValue(interactive);

        // One-shot after ready or ad break end: the first play shows the controls unless an ad is
        // playing or they are suppressed, and starts the hide timer. Later plays leave visibility
        // alone.
        if (pendingInitialPlay) {
            pendingInitialPlay = false;
            setVisible(!playerModel.adPlaying && !suppressed);
            restartHideTimer();
        }
    }

    @Override
    public final void onPause(PauseEvent event) {
        // A pause shows the controls unless an ad is playing or they are suppressed.
        setVisible(!playerModel.adPlaying && !suppressed);
        isPaused.setValue(true);
        isPlaying.setValue(false);
        isBuffering.setValue(false);
        isEnded.setValue(false);
        hasPlaylistNav.setValue(playlistSize > 1);
        if (!isLive) {
            liveTimeVisible.setValue(true);
            liveIndicatorVisible.setValue(true);
        }
    }

    @Override
    public final void onBuffer(BufferEvent event) {
        // Unlike pause, buffering also keeps the controls hidden anywhere inside an ad break, even
        // when adPlaying is false.
        setVisible(!playerModel.adPlaying && !suppressed && !inAdBreak);
        isEnded.setValue(false);
        isPaused.setValue(false);
        isPlaying.setValue(false);
        isBuffering.setValue(true);
    }

    @Override
    public final void onPlaylistComplete(PlaylistCompleteEvent event) {
        // Cleared so that an interaction after the end does not start playback. Previous/next
        // revert to the config values without the source check used in onPlay.
        playOnInteraction = false;
        setVisible(!playerModel.adPlaying && !suppressed);
        isEnded.setValue(true);
        isPaused.setValue(false);
        isPlaying.setValue(false);
        hasPlaylistNav.setValue(false);
        liveTimeVisible.setValue(false);
        liveIndicatorVisible.setValue(false);
        isBuffering.setValue(false);
        showPrevious.setValue(playerConfig.isPreviousVisible());
        showNext.setValue(playerConfig.isNextVisible());
        isAdVisible.setValue(false);
    }

    @Override
    public final void onError(ErrorEvent event) {
        // Setup errors take the same path.
        hasError = true;
        resetState();
    }

    @Override
    public final void onFullscreen(FullscreenEvent event) {
        fullscreenState.setValue(event.getFullscreen());
        fullscreenHint.setValue(event.getFullscreen());
        // After an error, previous/next stay hidden on every fullscreen change until initState
        // clears hasError.
        showPrevious.setValue(playerConfig.isPreviousVisible() && !hasError);
        showNext.setValue(playerConfig.isNextVisible() && !hasError);

    }

    @Override
    public final void onReady(ReadyEvent event) {
        initState();
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent event) {
        // Null title or description becomes an empty string, so observers always receive a String.
        String itemTitle = event.getPlaylistItem().getTitle();
        if (itemTitle == null) {
            itemTitle = "";
        }

        String description = event.getPlaylistItem().getDescription();
        if (description == null) {
            description = "";
        }

        title.setValue(itemTitle);
        this.description.setValue(description);
        playlistIndex = event.getIndex();
        // Assigned directly rather than through setSuppressed, so a new item lifts suppression
        // without recomputing visibility here.
        suppressed = false;
    }

    @Override
    public final void onCast(CastEvent event) {
        // isEnded is read before being cleared. If playback had ended, the live flags go false.
        // For example, casting that starts after completion gives live flags false, isBuffering
        // true and casting true.
        Boolean isCompleted = (Boolean)isEnded.getValue();
        if (isCompleted == null) {
            isCompleted = false;
        }

        hasPlaylistNav.setValue(playlistSize > 1);
        liveTimeVisible.setValue(!isCompleted);
        liveIndicatorVisible.setValue(!isCompleted);
        isEnded.setValue(false);
        isPaused.setValue(false);
        isPlaying.setValue(false);
        isBuffering.setValue(true);

        casting = event.isActive();
        // When casting stops, the buffering state written above is replaced with paused before
        // visibility is recomputed.
        if (!casting) {
            isPaused.setValue(true);
            isPlaying.setValue(false);
            isBuffering.setValue(false);
        }
        setVisible(canShowControls());
    }

    @Override
    public final void onTime(TimeEvent event) {
        // A duration of -1 marks live and anything below -1 marks DVR; the early return skips
        // events that match the current classification. For example, -5 sets isLiveDvr and both
        // live flags true and isLive false, while 120 clears both flags and leaves the live
        // LiveData untouched.
        if ((event.getDuration() == -1.0D && this.isLive) || (event.getDuration() < -1.0D && this.isLiveDvr)) {
            return;
        }
        if (event.getDuration() < -1.0D) {
            this.isLiveDvr = true;
            liveTimeVisible.setValue(true);
            liveIndicatorVisible.setValue(true);
        } else {
            this.isLiveDvr = false;
        }

        if (event.getDuration() == -1.0D) {
            this.isLive = true;
            liveTimeVisible.setValue(false);
            liveIndicatorVisible.setValue(false);
        } else {
            this.isLive = false;
        }
    }

    @Override
    public final void onPlaylist(PlaylistEvent event) {
        // Only the size is kept; it gates playlist navigation in later events.
        playlistSize = event.getPlaylist().size();
    }

    @Override
    public final void onSetupError(SetupErrorEvent event) {
        hasError = true;
        resetState();
    }

    @Override
    public final void onSeek(SeekEvent event) {
        // While cast is active, seeking leaves visibility alone; a missing provider counts as not
        // casting.
        CastStateProvider provider = playerContext.castStateProvider;
        if (provider != null && provider.isActive()) {
            return;
        }

        setVisible(false);
    }

    @Override
    public final void onSeeked(SeekedEvent event) {
        CastStateProvider provider = playerContext.castStateProvider;
        if (provider != null && provider.isActive()) {
            return;
        }

        // After a seek, the controls show without the ad or suppression checks used elsewhere.
        setVisible(true);
    }

    @Override
    public final void onAdBreakStart(AdBreakStartEvent event) {
        inAdBreak = true;
        // Hides the controls for the whole break; isAdVisible goes false as well.
        isAdVisible.setValue(false);
        setVisible(false);
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent event) {
        inAdBreak = false;
        // Arms the one-shot so the first play after the break shows the controls again.
        pendingInitialPlay = true;
    }

    @Override
    public final void setSuppressed(boolean suppressed) {
        // Unchanged values return early so visibility is not recomputed. Otherwise the base class
        // stores the new value before canShowControls reads it.
        if (this.suppressed == suppressed) {
            return;
        } else {
            super.setSuppressed(suppressed);
            setVisible(canShowControls());
        }
    }
}
