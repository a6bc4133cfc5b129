/*
 * Turns player dispatcher events into LiveData values that a control bar observes, and passes
 * control-bar actions back to the player. The values include playing state, position, duration,
 * stream type, captions, cue markers, fullscreen, playlist and next-button state. attach registers
 * this object with the setup, playback, playlist, mute, fullscreen, seek, caption, buffer, ad and
 * seek-range dispatchers, the cue handler and the media registry, then seeds default values;
 * detach removes those registrations. Control visibility goes through the superclass's setVisible
 * and is usually computed as "no ad playing and not suppressed". detach relies on the dispatcher
 * fields that release sets to null, so detach must run before release.
 */
package com.jwplayer.ui.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jwplayer.cast.CastSession;
import com.jwplayer.controllers.CaptionsToggler;
import com.jwplayer.controllers.PlaybackController;
import com.jwplayer.events.seek.PlayerEventType;
import com.jwplayer.events.seek.SeekRangeEvent;
import com.jwplayer.events.seek.range.SeekRangeEvents;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.BufferChangeEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.FirstFrameEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.MuteEvent;
import com.jwplayer.pub.api.events.PauseEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaybackRateChangedEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.pub.api.media.markers.CueMarker;
import com.jwplayer.pub.api.ui.models.SeekRange;
import com.jwplayer.thumbnails.ThumbnailManager;
import com.jwplayer.ui.AutoHideListener;
import com.jwplayer.ui.ControlsAutoHideController;
import com.jwplayer.ui.cast.CastState;
import com.jwplayer.ui.ChaptersCallbacks;
import com.jwplayer.ui.PlaylistToggle;
import com.jwplayer.ui.SettingsCallbacks;
import com.jwplayer.ui.state.PlayerStateTracker;
import com.jwplayer.ui.state.StreamType;
import com.longtailvideo.jwplayer.core.PlaybackStateTracker;
import com.longtailvideo.jwplayer.core.bridge.WebPlayerBridge;
import com.longtailvideo.jwplayer.core.events.CueHandler;
import com.longtailvideo.jwplayer.event.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.BufferEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.CaptionEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.core.events.dispatchers.MuteDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaybackDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlayerSetupDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.SeekRangeDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.BufferEventType;
import com.longtailvideo.jwplayer.core.events.types.CaptionEventType;
import com.longtailvideo.jwplayer.core.events.types.CorePlayEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.MuteEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.model.PlayerModel;
import com.longtailvideo.jwplayer.media.MediaItemRegistry;
import com.longtailvideo.jwplayer.media.events.MediaItemAddedEvent;
import com.longtailvideo.jwplayer.media.events.MediaItemRemovedEvent;
import com.longtailvideo.jwplayer.player.InternalPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the listener for every event type it registers in attach, so each
 * callback below runs on whatever thread the matching dispatcher uses, while LiveData setValue
 * must be called on the main thread.
 */
public final class PlayerViewModel
        extends BaseSettingsViewModel
        implements SeekRangeEvents.SeekRangeListener,
        JWPlayer.PlayerInitializationListener,
        AdvertisingEvents.OnAdBreakEndListener,
        AdvertisingEvents.OnAdBreakStartListener,
        VideoPlayerEvents.OnBufferChangeListener,
        VideoPlayerEvents.OnBufferListener,
        VideoPlayerEvents.OnCaptionsChangedListener,
        VideoPlayerEvents.OnCaptionsListListener,
        VideoPlayerEvents.OnErrorListener,
        VideoPlayerEvents.OnFirstFrameListener,
        VideoPlayerEvents.OnFullscreenListener,
        VideoPlayerEvents.OnMuteListener,
        VideoPlayerEvents.OnPauseListener,
        VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnPlaybackRateChangedListener,
        VideoPlayerEvents.OnPlaylistCompleteListener,
        VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnPlaylistListener,
        VideoPlayerEvents.OnReadyListener,
        VideoPlayerEvents.OnSeekListener,
        VideoPlayerEvents.OnSeekedListener,
        VideoPlayerEvents.OnSetupErrorListener,
        VideoPlayerEvents.OnTimeListener,
        CueHandler.OnCuesListener,
        MediaItemRegistry.Listener {
    /**
     * Used by attach and detach to post the playing-state observer change to the main thread when
     * they are called from another thread.
     */
    public Handler mainHandler;
    /**
     * Written by events (onPlaylistItem resets it to false) and also by playingObserver, which
     * mirrors the ControlBarViewModel's playing state into it.
     */
    public MutableLiveData<Boolean> playingData;
    public MutableLiveData<Double> positionData;
    public MutableLiveData<Double> durationData;
    public MutableLiveData<Boolean> volumeData;
    public AdAwareVisibility analyticsSession;
    public ControlBarViewModel playerModel;
    /**
     * Kept in a field so the same instance that attach registers with observeForever can be
     * removed again in detach; a new lambda would not match.
     */
    private final Observer<Boolean> playingObserver = value -> this.setPlaybackStarted(value);
    public SettingsCallbacks uiController;
    public MutableLiveData<Boolean> isLiveData;
    public MutableLiveData<Boolean> isDvrData;
    public MutableLiveData<Boolean> isAtEndData;
    public MutableLiveData<StreamType> playerTypeData;
    public CaptionsToggler captionsToggler;
    public PlaybackDispatcher playerEvents;

    public MutableLiveData<Boolean> fullscreenData;
    public MediaItemRegistry playerRegistry;

    public PlaylistDispatcher playlistEvents;

    public MuteDispatcher muteEvents;

    public FullscreenDispatcher fullscreenEvents;

    public SeekDispatcher seekEvents;

    public MutableLiveData<List<Caption>> captionsListData;

    public MutableLiveData<Boolean> captionsEnabledData;

    public MutableLiveData<Boolean> captionsAvailableData;

    public BufferEventDispatcher bufferEvents;

    public PlayerSetupDispatcher setupEvents;

    public MutableLiveData<Integer> bufferedPercentData;

    public MutableLiveData<List<CueMarker>> cueMarkersData;

    public MutableLiveData<Double> playbackRateData;

    /**
     * Raw-typed; holds whatever durationFormatter.getThumbnail returns for a position passed to
     * updateThumbnail.
     */
    public MutableLiveData qualityData;

    /**
     * Set true by onError and cleared by onPlaylistItem.
     */
    public boolean hasError;

    public final PlaybackController playerController;
    /**
     * Thumbnail source queried by updateThumbnail.
     */
    public ThumbnailManager durationFormatter;
    public PlaylistToggle menuController;
    /**
     * Delegate that supplies the advertising, duration-percent and chapters LiveData and resets
     * thumbnails.
     */
    public ChaptersCallbacks liveDataSource;
    public JWPlayer player2;

    private void setPlaybackActive(Boolean isActive) {
        this.playingData.setValue(isActive);
    }

    public MutableLiveData<Integer> thumbnailCuesData;

    /**
     * Posts CUES_AVAILABLE once for each track whose kind is THUMBNAILS; it never posts any other
     * value, so a list without such tracks leaves thumbnailCuesData unchanged, and a null list is
     * ignored.
     */
    private void updateThumbnailCues(List<Caption> captions) {
        if (captions == null) {
            return;
        }
        for (Caption track : captions) {
            if (track.getKind() == CaptionType.THUMBNAILS) {
                this.thumbnailCuesData.setValue(CUES_AVAILABLE);
            }
        }
    }

    /**
     * Set by onReady and onAdBreakStart and cleared by the next onPlay; while it is true, onBuffer
     * hides the controls instead of showing them.
     */
    public boolean isStartPending;

    public MutableLiveData<Boolean> playlistMultipleData;

    private void setPlaybackStarted(Boolean isPlayerStarted) {
        this.playingData.setValue(isPlayerStarted);
    }

    public AdEventDispatcher adEvents;

    public MutableLiveData<Boolean> castData;

    /**
     * Core playback service that supplies the cast session, cue handler, script runner, model
     * provider and playback state used throughout this class.
     */
    public com.longtailvideo.jwplayer.core.PlaybackController playerService;

    public MutableLiveData<Boolean> adsData;

    /**
     * playlistIndex and playlistSize feed updateNextEnabled; the index comes from onPlaylistItem
     * and the size from onPlaylist.
     */
    public int playlistIndex;

    public PlaybackStateTracker playerState;

    public MutableLiveData<Boolean> nextVisibleData;

    public MutableLiveData<Boolean> nextEnabledData;

    public int playlistSize;

    /**
     * Copied from the UI config in attach.
     */
    public boolean isControlsEnabled;

    public SeekRangeDispatcher seekRangeEvents;

    public boolean isPreviewEnabled;

    /**
     * Enables the next button only in fullscreen and only when a later item exists. For example,
     * with size 3 and index 1, 1 < 2 is true, so the button is enabled if fullscreen; at index 2,
     * 2 < 2 is false, so it is disabled. A fullscreen value that has not been set yet counts as
     * false.
     */
    private void updateNextEnabled() {
        boolean canGoNext = playlistIndex < playlistSize - 1;
        Boolean fullscreen = fullscreenData.getValue();

        nextEnabledData.setValue((fullscreen != null ? fullscreen : false) && canGoNext);
    }

    public InternalPlayer playerInternal;

    /**
     * Stores the collaborators and creates every LiveData empty. No values are seeded here; until
     * attach runs, getValue on them returns null.
     */
    public PlayerViewModel(
            Handler mainHandler,
            PlayerStateTracker playerStateTracker,
            com.longtailvideo.jwplayer.core.PlaybackController playerEvents,
            PlaybackController playerController,
            InternalPlayer playerInternal,
            MediaItemRegistry registry,
            PlayerSetupDispatcher setupEvents,
            PlaybackDispatcher playerDispatcher,
            PlaylistDispatcher playlistDispatcher,
            MuteDispatcher muteEventDispatcher,
            FullscreenDispatcher fullscreenDispatcher,
            SeekDispatcher seekEventDispatcher,
            CaptionEventDispatcher captionEventDispatcher,
            BufferEventDispatcher bufferEventDispatcher,
            ControlsEventDispatcher controlsEventDispatcher,
            WebPlayerBridge webBridge,
            AdEventDispatcher adEventDispatcher,
            PlaylistToggle playlistToggle,
            SettingsCallbacks uiController,
            ControlBarViewModel playerModel,
            ControlsAutoHideController controlsAutoHideController,
            AutoHideListener autoHideListener,
            ThumbnailManager thumbnailManager,
            AdAwareVisibility analyticsSession,
            SeekRangeDispatcher seekRangeEvents,
            PlaybackStateTracker playerState,
            ChaptersCallbacks liveDataSource,
            CaptionsToggler captionsToggler,
            CastState castState
    ) {
        // The superclass receives the controls dispatcher, auto-hide objects and the playerState
        // argument. It also owns the controlsView, suppressed and visibility state used below.
        super(controlsEventDispatcher, autoHideListener, playerStateTracker, controlsAutoHideController, playerState);
        this.hasError = false;
        this.isStartPending = false;
        this.playerEvents = playerDispatcher;
        this.playlistEvents = playlistDispatcher;
        this.muteEvents = muteEventDispatcher;
        this.fullscreenEvents = fullscreenDispatcher;
        this.seekEvents = seekEventDispatcher;
        this.captionsEvents = captionEventDispatcher;
        this.bufferEvents = bufferEventDispatcher;
        this.setupEvents = setupEvents;
        this.webBridge = webBridge;
        this.adEvents = adEventDispatcher;
        this.playlistIndex = 0;
        this.playlistSize = 0;
        this.captionsIndex = 0;
        this.captionsOff = false;
        this.playerService = playerEvents;
        // This field is taken from the service's playbackState rather than from the playerState
        // argument, which goes only to the superclass.
        this.playerState = playerEvents.playbackState;
        this.playerController = playerController;
        this.playerInternal = playerInternal;
        this.playerRegistry = registry;
        this.firstFrameShown = false;
        this.menuController = playlistToggle;
        this.uiController = uiController;
        this.playerModel = playerModel;
        this.mainHandler = mainHandler;
        this.durationFormatter = thumbnailManager;
        this.analyticsSession = analyticsSession;
        this.seekRangeEvents = seekRangeEvents;
        this.liveDataSource = liveDataSource;
        this.captionsToggler = captionsToggler;
        this.castState = castState;
        // Every LiveData used by attach and the event callbacks must exist before attach, since
        // attach calls setValue on them directly.
        this.positionData = new MutableLiveData<>();
        this.durationData = new MutableLiveData<>();
        this.volumeData = new MutableLiveData<>();
        this.captionsEnabledData = new MutableLiveData<>();
        this.captionsAvailableData = new MutableLiveData<>();
        this.playingData = new MutableLiveData<>();
        this.isLiveData = new MutableLiveData<>();
        this.isDvrData = new MutableLiveData<>();
        this.isAtEndData = new MutableLiveData<>();
        this.playerTypeData = new MutableLiveData<>();
        this.fullscreenData = new MutableLiveData<>();
        this.bufferedPercentData = new MutableLiveData<>();
        this.cueMarkersData = new MutableLiveData<>();
        this.thumbnailCuesData = new MutableLiveData<>();
        this.qualityData = new MutableLiveData<>();
        this.captionsListData = new MutableLiveData<>();
        this.playbackRateData = new MutableLiveData<>();
        this.seekRangeData = new MutableLiveData<>();
        this.loadingData = new MutableLiveData<>();
        this.isSeekingData = new MutableLiveData<>();
        this.titleData = new MutableLiveData<>();
        this.descriptionData = new MutableLiveData<>();
        this.playlistMultipleData = new MutableLiveData<>();
        this.castData = new MutableLiveData<>();
        this.adsData = new MutableLiveData<>();
        this.nextVisibleData = new MutableLiveData<>();
        this.nextEnabledData = new MutableLiveData<>();
    }

    @Override
    public final LiveData getVisibilityData() {
        return super.getVisibilityData();
    }

    public final LiveData<Boolean> getPlayingData() {
        return this.playingData;
    }

    /**
     * Shared by setup errors and playback errors. It shows the controls unless an ad is playing or
     * they are suppressed, and marks settings as open on the controls view. That makes
     * setVisibleIfAllowed refuse later changes. It also raises the loading flag.
     */
    private void handleErrorState() {
        this.setVisible(!playerState.adPlaying && !this.suppressed);
        boolean isSettingsInErrorState = true;
        this.controlsView.setSettingsOpen(isSettingsInErrorState);
        this.loadingData.setValue(true);
    }

    public final LiveData<Double> getPositionData() {
        return this.positionData;
    }

    public final LiveData<Double> getDurationData() {
        return this.durationData;
    }

    /**
     * The seeking flag is set only when there is no cast session or it is not casting; onSeeked
     * clears it under the same condition, so during casting the flag is left untouched.
     */
    @Override
    public final void onSeek(SeekEvent seekEvent) {
        CastSession castingSession = this.playerService.castSession;

        if (castingSession == null || !castingSession.isCasting()) {
            this.isSeekingData.setValue(true);
        }
    }

    public int captionsIndex;

    public MutableLiveData<Boolean> isSeekingData;

    /**
     * Classifies the stream from the duration, stores duration and position, and decides whether
     * playback sits at the end of the seek range. A negative position is counted back from the
     * absolute duration. For example, with duration -120 (DVR) and position -30, the position
     * becomes 120 - 30 = 90; with a seek range ending at 100, 90 >= 100 is false, so the at-end
     * flag is false.
     */
    public final void updateSeekRange(double seekPosition, double duration) {
        // A duration of -1 marks a live stream, anything below -1 a DVR stream
        if (duration == -1) {
            this.isLiveData.setValue(true);
            this.isDvrData.setValue(false);
            this.playerTypeData.setValue(StreamType.LIVE);
        } else if (duration < -1) {
            this.isDvrData.setValue(true);
            this.isLiveData.setValue(false);
            this.playerTypeData.setValue(StreamType.DVR);
        } else {
            this.playerTypeData.setValue(StreamType.VOD);
            this.isLiveData.setValue(false);
            this.isDvrData.setValue(false);
        }
        this.durationData.setValue(duration);
        SeekRange currentSeekRange = this.seekRangeData.getValue();
        // Without a seek range from onSeekRange, the end defaults to 30.
        long seekRangeSize = currentSeekRange != null ? currentSeekRange.getEnd() : (long) 30;

        if (seekPosition < 0) {
            seekPosition = Math.abs(duration) + seekPosition;
        }

        this.positionData.setValue(seekPosition);

        // A live stream (duration -1) always counts as at the end, whatever the position.
        this.isAtEndData.setValue(duration == -1 || seekPosition >= seekRangeSize);
    }

    /**
     * Exposes the at-end flag computed by updateSeekRange.
     */
    public final MutableLiveData<Boolean> getReadyData() {
        return this.isAtEndData;
    }

    /**
     * Acts only when the stream has been classified as DVR and a seek range has arrived; otherwise
     * it does nothing. An unset DVR flag counts as false.
     */
    public final void seekToLiveEdge() {
        Boolean isDvr = this.isDvrData.getValue();
        SeekRange seekRange = this.seekRangeData.getValue();

        if ((isDvr != null ? isDvr : false) && seekRange != null) {
            this.playerController.seek(seekRange.getEnd());
        }
    }

    /**
     * Main-thread half of attach's observer registration; the observer stays until detach removes
     * it.
     */
    public final void observePlayerModel(ControlBarViewModel controlBarViewModel) {
        controlBarViewModel.getPlayingData().observeForever(this.playingObserver);
    }

    public MutableLiveData<String> titleData;

    /**
     * Shows settings when they are hidden and hides them when they are shown.
     */
    public final void toggleMenu() {
        if (uiController.isSettingsVisible()) {
            if (!uiController.isSettingsVisible()) {
                return;
            }
            this.uiController.setSettingsVisible(false);
            return;
        }
        this.uiController.setSettingsVisible(true);
    }

    /**
     * Exposes the DVR flag, not the live flag.
     */
    public final LiveData<Boolean> getLiveData() {
        return this.isDvrData;
    }

    public final LiveData<Boolean> getIsLiveData() {
        return this.isLiveData;
    }

    /**
     * Posted to thumbnailCuesData for items that have a thumbnail track; onPlaylistItem first
     * posts 101 for every item, so observers see 101 and then this value when thumbnails exist.
     */
    private static int CUES_AVAILABLE = 103;

    public final void showMenu() {
        uiController.showCaptionsSubmenu();
    }

    public final MutableLiveData<Boolean> getLoadingData() {
        return this.loadingData;
    }

    public final LiveData<Boolean> getPlaylistVisibleData() {
        return this.playlistMultipleData;
    }

    public final LiveData<Boolean> getNextVisibleData() {
        return this.nextVisibleData;
    }

    public final LiveData<Boolean> getAdsData() {
        return this.adsData;
    }

    /**
     * Marks a start as pending, so buffering during the break hides the controls until the next
     * play event.
     */
    @Override
    public final void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        this.isStartPending = true;
    }

    public MutableLiveData<Boolean> loadingData;

    public final LiveData<Boolean> getCastData() {
        return this.castData;
    }

    /**
     * Switches the settings callbacks to the playback submenu.
     */
    public final void hideMenu() {
        uiController.showPlaybackSubmenu();
    }

    public MutableLiveData<String> descriptionData;

    public boolean firstFrameShown;

    public final CastState castState;

    public final LiveData<Boolean> getSeekingData() {
        return this.isSeekingData;
    }

    public final WebPlayerBridge webBridge;

    /**
     * Toggles the playlist, shows the controls, then closes settings if they are open.
     */
    public final void stopAndHideMenu() {
        this.menuController.toggle();
        this.show();
        if (this.uiController.isSettingsVisible()) {
            this.uiController.setSettingsVisible(false);
        }
    }

    public boolean captionsOff;

    public final LiveData getAdvertisingData() {
        return this.liveDataSource.getAdvertisingData();
    }

    /**
     * Settings are closed before pausing, so the paused state is not shown with the settings panel
     * still open.
     */
    public final void stopAndHideControls() {
        if (uiController.isSettingsVisible()) {
            this.uiController.setSettingsVisible(false);
        }
        this.playerController.pause();
    }

    public final void refreshState() {
        this.show();
    }

    /**
     * Closes settings if they are open, resumes playback and refreshes the controls.
     */
    public final void onStopped() {
        if (uiController.isSettingsVisible()) {
            uiController.setSettingsVisible(false);
        }
        playerController.play();
        this.refresh();
    }

    public final LiveData<Boolean> getCaptionsEnabledData() {
        return this.captionsEnabledData;
    }

    /**
     * Live streams (duration -1) are skipped. Otherwise the buffered amount is percent × duration
     * / 100, truncated to an int, and its absolute value is posted so that negative DVR durations
     * give a positive result. For example, 50% of 600 gives 300; 25% of -120 gives -30, which is
     * posted as 30.
     */
    @Override
    public final void onBufferChange(BufferChangeEvent bufferChangeEvent) {
        double duration = bufferChangeEvent.getDuration();
        if (duration != -1) {
            int buffered = Double.valueOf((bufferChangeEvent.getBufferPercent() * duration) / (double) 100).intValue();
            this.bufferedPercentData.setValue(Math.abs(buffered));
        }
    }

    /**
     * Buffering shows the controls unless a start is pending after ready or an ad break start.
     */
    @Override
    public final void onBuffer(BufferEvent bufferEvent) {
        this.setVisible(!this.isStartPending);
    }

    public final LiveData<List<Caption>> getCaptionsListData() {
        return this.captionsListData;
    }

    /**
     * Drops references to the dispatchers and services after the superclass releases its own
     * state. attach and detach dereference these fields, so neither may run afterwards.
     */
    @Override
    public final void release() {
        super.release();
        this.playerEvents = null;
        this.playlistEvents = null;
        this.muteEvents = null;
        this.seekEvents = null;
        this.captionsEvents = null;
        this.bufferEvents = null;
        this.setupEvents = null;
        this.adEvents = null;
        this.seekRangeEvents = null;
        this.playerService = null;
        this.captionsToggler = null;
        this.playerInternal = null;
        this.playerRegistry = null;
    }

    public final void reloadUi() {
        this.refresh();
    }

    public final LiveData<Integer> getBufferData() {
        return this.bufferedPercentData;
    }

    /**
     * Wraps the flag in a JSON object and runs a script on the web player. For true, the script is
     * playerInstance.trigger('controlbarVisibility', {"visible":true});. If put throws, the
     * exception is printed and the script is sent with an empty object.
     */
    public final void sendControlbarVisibility(boolean visibilityArg) {
        WebPlayerBridge webBridge = this.webBridge;
        JSONObject payload = new JSONObject();
        try {
            payload.put("visible", visibilityArg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The format call's argument array is wrapped in another array, so the outer String.format
        // receives the finished trigger call as its single argument.
        Object[] args = new Object[]{String.format("trigger('%s', %s);", new Object[]{"controlbarVisibility", payload.toString()})};

        webBridge.jsRunner.runScript(String.format("playerInstance.%s", args), true, true);
    }

    /**
     * The value is handed to the playback controller unchanged.
     */
    public final void seekTo(double seekPercent) {
        playerController.seek(seekPercent);
    }

    public final LiveData getDurationPercentData() {
        return this.liveDataSource.getDurationPercentData();
    }

    public final LiveData getChaptersData() {
        return this.liveDataSource.getChaptersData();
    }

    /**
     * Shows the controls unless an ad is playing or they are suppressed.
     */
    @Override
    public final void onPlaylistComplete(PlaylistCompleteEvent playlistCompleteEvent) {
        this.setVisible(!playerState.adPlaying && !this.suppressed);
    }

    /**
     * Stores the range that updateSeekRange uses as its end bound and that seekToLiveEdge seeks
     * to.
     */
    @Override
    public final void onSeekRange(SeekRangeEvent event) {
        this.seekRangeData.setValue(event.seekRange);
    }

    /**
     * When a controls view exists, the request is ignored in error or complete state, while
     * buffering before the first frame, while the user interacts, while settings are open or while
     * casting. Without a controls view, the request is always applied. Showing the controls also
     * refreshes them.
     */
    public final void setVisibleIfAllowed(boolean visibility) {
        ControlsAutoHideController controlsVisibility = this.controlsView;

        if (controlsVisibility != null) {
            PlayerState errorSeekStatus = this.playerState.state;
            if (errorSeekStatus == PlayerState.ERROR
                    || errorSeekStatus == PlayerState.COMPLETE
                    || (!firstFrameShown && errorSeekStatus == PlayerState.BUFFERING)
                    || controlsVisibility.userInteracting
                    || controlsVisibility.settingsOpen
                    || controlsVisibility.casting) {
                return;
            }
        }
        this.setVisible(visibility);
        if (visibility) {
            this.refresh();
        }
    }

    /**
     * fullscreenData is not changed here; only onFullscreen writes it.
     */
    public final void setFullscreen(boolean isFullscreenEnabled) {
        this.playerService.setFullscreen(isFullscreenEnabled);
        this.refresh();
    }

    public final LiveData<List<CueMarker>> getCueMarkersData() {
        return this.cueMarkersData;
    }

    public MutableLiveData<SeekRange> seekRangeData;

    public final LiveData<Boolean> getFullscreenStateData() {
        return this.fullscreenData;
    }

    /**
     * The superclass attaches first, then this object registers for every event it handles, and
     * then the LiveData values are seeded from the config. Each registration here has a matching
     * removal in detach, which must be kept in step when listeners are added.
     */
    @Override
    public final void attach(PlayerConfig config) {
        super.attach(config);
        this.titleData.setValue("");
        this.descriptionData.setValue("");
        this.playerRegistry.listeners.add(this);
        this.setupEvents.addListener(SetupEventType.SETUP_ERROR, this);
        this.setupEvents.addListener(SetupEventType.READY, this);
        this.playerEvents.addListener(CorePlayEventType.FIRST_FRAME, this);
        this.playerEvents.addListener(CorePlayEventType.PLAYBACK_RATE_CHANGED, this);
        this.playerEvents.addListener(CorePlayEventType.PLAY, this);
        this.playerEvents.addListener(CorePlayEventType.BUFFER, this);
        this.playerEvents.addListener(CorePlayEventType.PAUSE, this);
        this.playerEvents.addListener(CorePlayEventType.ERROR, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        this.muteEvents.addListener(MuteEventType.MUTE, this);
        this.fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
        this.seekEvents.addListener(SeekEventType.SEEKED, this);
        this.seekEvents.addListener(SeekEventType.SEEK, this);
        this.seekEvents.addListener(SeekEventType.TIME, this);
        this.captionsEvents.addListener(CaptionEventType.CAPTIONS_LIST, this);
        this.captionsEvents.addListener(CaptionEventType.CAPTIONS_CHANGED, this);
        this.bufferEvents.addListener(BufferEventType.BUFFER_CHANGE, this);
        this.adEvents.addListener(AdEventType.AD_BREAK_START, this);
        this.adEvents.addListener(AdEventType.AD_BREAK_END, this);
        this.seekRangeEvents.addListener(PlayerEventType.SEEK_RANGE, this);

        // The playlist may be null; in that case, and for a single item, the playlist is not
        // marked multiple.
        List playlist = config.getPlaylist();
        this.durationData.setValue((double) 0);
        this.positionData.setValue((double) 0);
        this.volumeData.setValue(config.getMute());
        this.captionsEnabledData.setValue(false);
        this.captionsAvailableData.setValue(false);
        this.playingData.setValue(false);
        this.fullscreenData.setValue(false);
        this.isLiveData.setValue(false);
        this.isDvrData.setValue(false);
        this.playlistMultipleData.setValue((playlist != null && playlist.size() > 1));
        this.castData.setValue(false);
        this.adsData.setValue(false);
        this.isControlsEnabled = config.getUiConfig().isControlsEnabled();
        this.isPreviewEnabled = config.getUiConfig().isPreviewEnabled();
        this.nextVisibleData.setValue(config.getUiConfig().isNextButtonVisible());
        this.nextEnabledData.setValue(false);
        // observeForever must be called on the main thread, so from any other thread the
        // registration is posted through mainHandler and happens later.
        Handler mainHandler = this.mainHandler;
        ControlBarViewModel playerModel = this.playerModel;
        // LiveData may only be observed on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            playerModel.getPlayingData().observeForever(this.playingObserver);
        } else {
            mainHandler.post(() -> this.observePlayerModel(playerModel));
        }

        // The stream type stays UNKNOWN until the first time or seeked event runs updateSeekRange.
        this.playerTypeData.setValue(StreamType.UNKNOWN);
        // Registers for cue markers, which arrive in onCueMarkers.
        this.playerService.cueHandler.listeners.add(this);
        this.captionsListData.setValue(null);
        this.playbackRateData.setValue(null);
        this.captionsIndex = 0;
    }

    public final LiveData getQualityData() {
        return this.qualityData;
    }

    /**
     * Index 0 counts as captions off, so the available flag is true only for a selected track
     * above 0.
     */
    @Override
    public final void onCaptionsChanged(CaptionsChangedEvent captionsChangedEvent) {
        this.captionsIndex = captionsChangedEvent.getCurrentTrack();
        this.captionsAvailableData.setValue(this.captionsIndex > 0);
    }

    /**
     * Shows the controls unless an ad is still playing or they are suppressed.
     */
    @Override
    public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        this.setVisible(!playerState.adPlaying && !this.suppressed);
    }

    /**
     * Nothing happens when the suppressed state does not change. Otherwise, if the controls are
     * not always visible and the player is neither paused, buffering, casting, in error nor
     * complete, the controls are hidden; in every other case they are shown unless an ad is
     * playing or they are suppressed. For example, unsuppressing while PAUSED with no ad shows the
     * controls; suppressing while PLAYING hides them.
     */
    @Override
    public final void setSuppressed(boolean suppressed) {
        final boolean playerAtStart;
        if (this.suppressed == suppressed) {
            return;
        }

        super.setSuppressed(suppressed);

        PlayerState state = this.playerState.state;
        playerAtStart = state == PlayerState.PAUSED
                || state == PlayerState.BUFFERING
                || this.playerState.castActive;

        boolean hasError = state == PlayerState.ERROR;
        boolean playerComplete = state == PlayerState.COMPLETE;
        // Hide the controls unless the player is paused, buffering, casting, failed or complete
        if (!((PlayerModel) this.playerService.modelProvider.get()).isControlsAlwaysVisible() && !playerAtStart && !hasError && !playerComplete) {
            this.setVisible(false);
        } else {
            this.setVisible(!playerState.adPlaying && !this.suppressed);
        }

    }

    /**
     * Index 0 selects track 1 and any other index selects track 0. captionsIndex itself is updated
     * only when onCaptionsChanged or onCaptionsList arrives.
     */
    public final void toggleCaptionsOff() {
        // Turn captions on when they are off, and off when they are on.
        int captionsIndex = this.captionsIndex;
        this.captionsOff = captionsIndex == 0;
        this.captionsToggler.selectCaptions(this.captionsOff ? 1 : 0);
    }

    /**
     * The position is handed to the thumbnail manager, and its result is posted to qualityData.
     */
    public final void updateThumbnail(double value) {
        this.qualityData.setValue(this.durationFormatter.getThumbnail(value));
    }

    @Override
    public final void onPlayerInitialized(JWPlayer jwPlayer) {
        // Stored for later use; no method shown here reads it.
        this.player2 = jwPlayer;
    }

    /**
     * Undoes every registration made in attach, including the cue handler, the registry and the
     * playing-state observer. Observer removal must run on the main thread, so from other threads
     * it is posted.
     */
    @Override
    public final void detach() {
        super.detach();
        this.setupEvents.removeListener(SetupEventType.SETUP_ERROR, this);
        this.setupEvents.removeListener(SetupEventType.READY, this);
        this.playerEvents.removeListener(CorePlayEventType.FIRST_FRAME, this);
        this.playerEvents.removeListener(CorePlayEventType.PLAYBACK_RATE_CHANGED, this);
        this.playerEvents.removeListener(CorePlayEventType.PLAY, this);
        this.playerEvents.removeListener(CorePlayEventType.BUFFER, this);
        this.playerEvents.removeListener(CorePlayEventType.PAUSE, this);
        this.playerEvents.removeListener(CorePlayEventType.ERROR, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        this.muteEvents.removeListener(MuteEventType.MUTE, this);
        this.fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
        this.seekEvents.removeListener(SeekEventType.SEEK, this);
        this.seekEvents.removeListener(SeekEventType.SEEKED, this);
        this.seekEvents.removeListener(SeekEventType.TIME, this);
        this.captionsEvents.removeListener(CaptionEventType.CAPTIONS_LIST, this);
        this.captionsEvents.removeListener(CaptionEventType.CAPTIONS_CHANGED, this);
        this.bufferEvents.removeListener(BufferEventType.BUFFER_CHANGE, this);
        this.adEvents.removeListener(AdEventType.AD_BREAK_START, this);
        this.adEvents.removeListener(AdEventType.AD_BREAK_END, this);
        this.seekRangeEvents.removeListener(PlayerEventType.SEEK_RANGE, this);
        this.playerService.cueHandler.listeners.remove(this);
        this.playerRegistry.listeners.remove(this);
        ControlBarViewModel playerModel = this.playerModel;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            playerModel.getPlayingData().removeObserver(this.playingObserver);
        } else {
            this.mainHandler.post(() -> playerModel.getPlayingData().removeObserver(this.playingObserver));
        }
    }

    /**
     * fullscreenData is written first because updateNextEnabled reads it to decide the next
     * button.
     */
    @Override
    public final void onFullscreen(FullscreenEvent fullscreenEvent) {
        this.fullscreenData.setValue(fullscreenEvent.getFullscreen());
        this.updateNextEnabled();
    }

    /**
     * getCaptions must return a non-null list, since size is called on it. With two or more
     * entries, captions are enabled and the available flag follows the current index. With fewer,
     * only the enabled flag is cleared, and the available flag keeps its last value.
     */
    @Override
    public final void onCaptionsList(CaptionsListEvent captionsMenuEvent) {
        List<Caption> captions = captionsMenuEvent.getCaptions();

        this.captionsListData.setValue(captions);
        this.captionsIndex = captionsMenuEvent.getCurrentCaptionIndex();

        if (captions.size() >= 2) {
            this.captionsEnabledData.setValue(true);
            this.captionsAvailableData.setValue(this.captionsIndex > 0);
        } else {
            this.captionsEnabledData.setValue(false);
        }
    }

    @Override
    public final void onMediaItemRemoved(MediaItemRemovedEvent loadedItem) {
        if (loadedItem.mediaItem != null) {
            this.playlistMultipleData.setValue(true);
        }
    }

    /**
     * Pausing shows the controls unless an ad is playing or they are suppressed, then rechecks the
     * next button.
     */
    @Override
    public final void onPause(PauseEvent pauseEvent) {
        this.setVisible(!playerState.adPlaying && !this.suppressed);
        this.updateNextEnabled();
    }

    /**
     * Works on a copy of the list, so the caller's list is not modified. Markers whose begin is a
     * percentage are rebuilt in seconds from the current duration; plain-second markers pass
     * through unchanged. For example, with duration 200, begin "25%" becomes "50.0" and end "50%"
     * becomes "100.0". Before a duration is known it counts as 0, so every percentage becomes 0.0.
     * A percentage that is not a number makes parseDouble throw NumberFormatException.
     */
    @Override
    public final void onCueMarkers(List markers) {
        Double runtime = this.getDurationData().getValue();
        double duration = runtime != null ? runtime : 0;

        MutableLiveData<List<CueMarker>> liveData = this.cueMarkersData;
        ArrayList cueMarkers = new ArrayList(markers);
        int i = 0;
        int step = 1;

        // Markers given as a percentage of the duration are converted to seconds
        for (int dataLoaded = cueMarkers.size(); i < dataLoaded; i += step) {
            CueMarker cueMarker = (CueMarker) cueMarkers.get(i);
            if (cueMarker.getBegin().contains("%")) {
                double time = (Double.parseDouble(cueMarker.getBegin().replace("%", "")) * duration) / (double) 100;
                String endTime = cueMarker.getEnd();
                // The end is converted only when the begin was a percentage; a null end stays
                // null.
                if (endTime != null && endTime.contains("%")) {
                    endTime = String.valueOf((Double.parseDouble(cueMarker.getEnd().replace("%", "")) * duration) / (double) 100);
                }

                cueMarkers.set(i, new CueMarker(String.valueOf(time), endTime, cueMarker.getTitle(), cueMarker.getThumbnail()));
            }

        }
        liveData.setValue((List) cueMarkers);
    }

    /**
     * Runs a script that passes the web player's cues, as JSON, to WebResultHandler.getCues. It
     * then marks the first frame as shown, which lets setVisibleIfAllowed act while buffering.
     */
    @Override
    public final void onFirstFrame(FirstFrameEvent firstFrameEvent) {
        this.playerService.jsRunner.runScript("WebResultHandler.getCues(JSON.stringify(playerInstance.getCues()));", true, true);
        this.firstFrameShown = true;
    }

    /**
     * Copies the mute flag into volumeData.
     */
    @Override
    public final void onMute(MuteEvent muteEvent) {
        this.volumeData.setValue(muteEvent.getMute());
    }

    /**
     * Exposes captionsAvailableData.
     */
    public final LiveData<Boolean> getFullscreenEventData() {
        return this.captionsAvailableData;
    }

    /**
     * A non-null added item marks the playlist as having several entries; a null one changes
     * nothing.
     */
    @Override
    public final void onMediaItemAdded(MediaItemAddedEvent loadedItem) {
        if (loadedItem.mediaItem != null) {
            this.playlistMultipleData.setValue(true);
        }
    }

    /**
     * Sets the controls view's settings-open flag to the model's always-visible setting and
     * rechecks the next button. A pending start from ready or an ad break is consumed here, and
     * the controls are shown unless an ad is playing or they are suppressed.
     */
    @Override
    public final void onPlay(PlayEvent playEvent) {
        this.controlsView.setSettingsOpen(((PlayerModel) this.playerService.modelProvider.get()).isControlsAlwaysVisible());
        this.updateNextEnabled();
        if (this.isStartPending) {
            this.isStartPending = false;
            this.setVisible(!playerState.adPlaying && !this.suppressed);
        }
    }

    @Override
    public final void onPlaybackRateChanged(PlaybackRateChangedEvent playbackRateChangedEvent) {
        this.playbackRateData.setValue(playbackRateChangedEvent.getPlaybackRate());
    }

    public final LiveData<Integer> getThumbnailCuesData() {
        return this.thumbnailCuesData;
    }

    public final void resetThumbnails() {
        this.liveDataSource.resetThumbnails();
    }

    /**
     * A new playlist resets firstFrameShown and records its size for updateNextEnabled; more than
     * one entry marks the playlist multiple.
     */
    @Override
    public final void onPlaylist(PlaylistEvent playlistEvent) {
        this.firstFrameShown = false;
        this.playlistSize = playlistEvent.getPlaylist().size();

        MutableLiveData<Boolean> isPlaylist = this.playlistMultipleData;
        boolean bool = playlistEvent.getPlaylist().size() > 1;
        isPlaylist.setValue(bool);
    }

    /**
     * Resets per-item state when an item loads. Duration and position are reset only when the
     * index changes, so reloading the same index keeps them.
     */
    @Override
    public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        Double zero = 0.0;
        this.cueMarkersData.setValue(new ArrayList<>());
        if (this.playlistIndex != playlistItemEvent.getIndex()) {
            this.durationData.setValue(zero);
            this.positionData.setValue(zero);
        }
        this.playlistIndex = playlistItemEvent.getIndex();
        // Every item starts at 101; the loop and updateThumbnailCues then post CUES_AVAILABLE for
        // each thumbnail track. equals is called on getKind, so each track's kind must be
        // non-null.
        this.thumbnailCuesData.setValue(101);
        List<Caption> tracks = playlistItemEvent.getPlaylistItem().getTracks();
        if (tracks != null) {
            for (Caption track : tracks) {
                if (track.getKind().equals(CaptionType.THUMBNAILS)) {
                    this.thumbnailCuesData.setValue(CUES_AVAILABLE);
                }
            }
        }
        // The captions list stays empty until the next onCaptionsList event.
        this.captionsListData.setValue(null);
        this.captionsEnabledData.setValue(false);
        this.playingData.setValue(false);
        this.hasError = false;
        this.loadingData.setValue(false);
        // Copies the player's current playback rate into playbackRateData.
        this.playbackRateData.setValue(playlistItemEvent.getPlayer().getPlaybackRate());
        this.updateThumbnailCues(playlistItemEvent.getPlaylistItem().getTracks());
        // A missing title or description is shown as an empty string.
        String title = playlistItemEvent.getPlaylistItem().getTitle();
        String titleText = title == null ? "" : title;
        String description = playlistItemEvent.getPlaylistItem().getDescription();
        String descriptionText = description != null ? description : "";
        this.titleData.setValue(titleText);
        this.descriptionData.setValue(descriptionText);
    }

    @Override
    public final void onTime(TimeEvent timeEvent) {
        // Time events carry both position and duration, so each one can reclassify the stream.
        this.updateSeekRange(timeEvent.getPosition(), timeEvent.getDuration());
    }

    /**
     * Seeked events supply only a position, so the stored duration is reused. If no duration is
     * stored yet, it counts as 0, which classifies the stream as VOD. The seeking flag is cleared
     * only when not casting, and the controls are shown after every seek.
     */
    @Override
    public final void onSeeked(SeekedEvent seekedEvent) {
        Double duration = this.durationData.getValue();
        double currentDuration = duration != null ? duration : 0.0;
        this.updateSeekRange(seekedEvent.getPosition(), currentDuration);
        CastSession castingSession = this.playerService.castSession;
        if (castingSession == null || !castingSession.isCasting()) {
            this.isSeekingData.setValue(false);
        }
        this.setVisible(true);
    }

    /**
     * Marks a start as pending and resets firstFrameShown, then hides the controls. Buffering
     * keeps them hidden until the first play event.
     */
    @Override
    public final void onReady(ReadyEvent readyEvent) {
        this.isStartPending = true;
        this.firstFrameShown = false;
        this.setVisible(false);
    }

    public final LiveData<StreamType> getPlayerTypeData() {
        return this.playerTypeData;
    }

    public final LiveData<Double> getPlaybackRateData() {
        return this.playbackRateData;
    }

    public final LiveData<SeekRange> getSeekRangeData() {
        return this.seekRangeData;
    }

    /**
     * Uses the same path as playback errors, except that hasError and firstFrameShown are left
     * unchanged.
     */
    @Override
    public final void onSetupError(SetupErrorEvent setupErrorEvent) {
        this.handleErrorState();
    }

    /**
     * Caption dispatcher used by attach and detach; release sets it to null.
     */
    public CaptionEventDispatcher captionsEvents;

    /**
     * Resetting firstFrameShown makes setVisibleIfAllowed ignore requests during buffering until a
     * new first frame arrives.
     */
    @Override
    public final void onError(ErrorEvent errorEvent) {
        this.firstFrameShown = false;
        this.hasError = true;
        this.handleErrorState();
    }
}
