/*
 * Implements the public player API by handing each call to an injected collaborator. Commands such
 * as play, pause, stop and seek go to a command object. Viewability, fullscreen and new configs go
 * to the playback core, and most state queries read fields cached on a shared state tracker. Event
 * subscriptions are mapped from public event types onto the dispatcher that owns each kind of
 * event, or straight onto a metadata source's listener collection. The object also observes
 * lifecycle resume, pause and destroy events: it forwards them to its lifecycle listeners and, on
 * destroy, tears down UI view models, viewability observers and the session binder.
 */
package com.jwplayer.api;

import common.MissingListenerHandler;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jwplayer.bridge.AdBridge;
import com.jwplayer.bridge.AdSession;
import com.jwplayer.bridge.BridgeEventHandler;
import com.jwplayer.bridge.ConfigBridge;
import com.jwplayer.bridge.NativeEventHandler;
import com.jwplayer.bridge.PlaybackCommands;
import com.jwplayer.bridge.PlayerBridge;
import com.jwplayer.bridge.PlayerInitializer;
import com.jwplayer.lifecycle.DestroyObserver;
import com.jwplayer.lifecycle.LifecycleEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.lifecycle.PauseObserver;
import com.jwplayer.lifecycle.ResumeObserver;
import com.jwplayer.pub.api.ExoPlayerSettings;
import com.jwplayer.pub.api.FriendlyAdObstructions;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.fullscreen.FullscreenHandler;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.ControlsUiManager;
import com.jwplayer.ui.ControlsAutoHideController;
import com.jwplayer.ui.UiController;
import com.jwplayer.ui.viewmodels.BaseViewModel;
import com.jwplayer.ui.viewmodel.ControlsViewModel;
import com.jwplayer.ui.viewmodel.PlayerInfoViewModel;
import com.jwplayer.ui.viewmodel.PlayerViewModel;
import com.longtailvideo.jwplayer.ExternalMetadataSource;
import com.longtailvideo.jwplayer.ads.AdController;
import com.longtailvideo.jwplayer.event.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.AudioEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.BufferEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.CaptionEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.CastEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.LevelsDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.MetadataDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PipDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaybackDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlayerSetupDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.RelatedDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.ViewableDispatcher;
import com.longtailvideo.jwplayer.core.events.dispatch.VolumeDispatcher;
import com.longtailvideo.jwplayer.core.events.queue.EventQueue;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.AudioEventType;
import com.longtailvideo.jwplayer.core.events.types.BufferEventType;
import com.longtailvideo.jwplayer.core.events.types.CaptionsEventType;
import com.longtailvideo.jwplayer.core.events.types.CastEventType;
import com.longtailvideo.jwplayer.core.events.types.ControlsEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.LevelsEventType;
import com.longtailvideo.jwplayer.core.events.types.MetadataEventType;
import com.longtailvideo.jwplayer.core.events.types.PipEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaybackEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.RelatedEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.events.types.ViewableEventType;
import com.longtailvideo.jwplayer.core.events.types.VolumeEventType;
import com.longtailvideo.jwplayer.core.media.MediaProvider;
import com.longtailvideo.jwplayer.core.PlaybackStateTracker;
import com.longtailvideo.jwplayer.core.PlaylistItemCallbackController;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.fullscreen.FullscreenController;
import com.longtailvideo.jwplayer.lifecycle.PlayerLifecycleListener;
import com.longtailvideo.jwplayer.lifecycle.SessionListener;
import com.longtailvideo.jwplayer.metadata.PlayerSessionBinder;
import com.longtailvideo.jwplayer.metadata.PlaylistMetadataDispatcher;
import com.longtailvideo.jwplayer.media.metadata.TimedMetadataDispatcher;
import com.longtailvideo.jwplayer.player.PlayerComponent;
import com.longtailvideo.jwplayer.player.PlayerTracker;
import com.longtailvideo.jwplayer.player.PositionController;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Every collaborator arrives through the constructor and is held in a public field. Apart from the
 * listener set, nothing here creates its own instances, so the wiring code decides which objects
 * are shared with the rest of the player.
 */
public final class PlayerApi implements ResumeObserver, PauseObserver, DestroyObserver, JWPlayer {
  /**
   * Deferred work is posted here: the initializer from the constructor and the ad-state reset from
   * scheduleClear. Both run later as messages on the handler's looper, not inside the calling
   * method.
   */
  public final Handler mainHandler;
  /**
   * Receives viewability, fullscreen and config changes, and holds the viewable flag that
   * isViewable reads. Play, pause, stop and seek go through playbackController instead.
   */
  public PlaybackController playbackCore;
  public PlaylistItemCallbackController playlistCallbacks;
  public SessionListener sessionListener;
  /**
   * Set by onDestroy and never cleared here; while it is true, setup returns without touching the
   * config, the UI or the core.
   */
  public boolean isDestroyed;
  public PlaybackDispatcher playbackDispatcher;

  /**
   * Raw set of lifecycle listeners. Each element is cast to PlayerLifecycleListener when iterated,
   * so any other object added here makes the next onInit, onPause or onResume loop throw
   * ClassCastException. The copy-on-write set ignores duplicates and iterates a snapshot, so a
   * listener added during a callback is not called until the next event.
   */
  public CopyOnWriteArraySet listeners = new CopyOnWriteArraySet<>();
  /**
   * Its listeners collection takes EXTERNAL_METADATA subscriptions directly, with no dispatcher in
   * between.
   */
  public ExternalMetadataSource metadataSources;
  /**
   * Queried live by isPlayingAd and onPause, and reset through the task posted by scheduleClear.
   */
  public AdController adController;
  public final ConfigBridge configBridge;
  public final NativeEventHandler nativeEvents;
  public final PlayerBridge playerBridge;
  /**
   * Its listeners collection takes IN_PLAYLIST_TIMED_METADATA subscriptions directly.
   */
  public TimedMetadataDispatcher timedMetadata;
  /**
   * Its listeners collection takes EVENT_MESSAGE_METADATA subscriptions directly.
   */
  public PlaylistMetadataDispatcher playlistMetadata;
  public final PlayerInitializer initializer;
  public RelatedDispatcher relatedDispatcher;
  public AudioEventDispatcher audioDispatcher;
  public CaptionEventDispatcher captionDispatcher;
  public ControlsEventDispatcher controlsDispatcher;
  public LevelsDispatcher levelsDispatcher;
  public PlayerComponent playerComponent;
  public PlaylistDispatcher playlistDispatcher;
  /**
   * Shared snapshot of player state. The getters read it, setViewable and setup write to it, and
   * stop reads its ad client and playlist index.
   */
  public PlaybackStateTracker stateTracker;
  public VolumeDispatcher volumeDispatcher;
  public ViewableDispatcher viewableDispatcher;
  public PositionController positionController;
  public PlayerSetupDispatcher setupDispatcher;
  public ExoPlayerSettings exoSettings;
  /**
   * Its observers collection gains both viewability dispatchers on each resume and loses them on
   * destroy.
   */
  public PlayerTracker playerTracker;
  public JWPlayerView view;
  /**
   * Unhooked in onDestroy from its provider's event source and from its source, after which its
   * source, provider and callback fields are nulled.
   */
  public PlayerSessionBinder sessionBinder;
  /**
   * stop looks up view models in this controller, while setup and onDestroy go through
   * controlsUiManager.uiController. If the wiring passes different instances, those methods act on
   * different view model maps.
   */
  public UiController uiController;
  public MetadataDispatcher metadataDispatcher;
  public FullscreenDispatcher fullscreenDispatcher;
  /**
   * Second ViewableDispatcher, filled from the constructor's viewableVisibilityHelper argument. It
   * is registered with playerTracker alongside viewableDispatcher on resume and removed on
   * destroy, but VIEWABLE subscriptions only ever go to viewableDispatcher.
   */
  public ViewableDispatcher viewableHandler;
  public BufferEventDispatcher bufferDispatcher;
  /**
   * setup pushes configs through its UI controller and display state and then calls refresh;
   * onDestroy releases the view models held by its UI controller.
   */
  public ControlsUiManager controlsUiManager;
  public AdEventDispatcher adDispatcher;
  public final AdSession adSession;
  public PipDispatcher pipDispatcher;
  public CastEventDispatcher castDispatcher;
  public ControlsAutoHideController autoHideController;
  public final AdBridge adBridge;
  public WebView webView;
  /**
   * Only its fullscreenHandler is used here, to pass the rotation preference in setFullscreen.
   */
  public FullscreenController fullscreenController;
  /**
   * Receives the warning that setup queues when a media ID fails validation.
   */
  public EventQueue pendingEvents;
  public FriendlyAdObstructions friendlyObstructions;
  /**
   * Command target for play, pause, seek and the non-DAI branch of stop.
   */
  public final PlaybackCommands playbackController;
  public SeekDispatcher seekDispatcher;
  public final BridgeEventHandler bridgeEvents;

  public boolean initialized = true;

  /**
   * Stores every collaborator, then registers this object for resume, pause and destroy events.
   * After that, the initializer is queued and the lifecycle listeners get onInit.
   */
  public PlayerApi(LifecycleEventDispatcher lifecycleDispatcher, Handler mainHandler, JWPlayerView view, WebView webView, PlaybackController playbackCore, PlayerInitializer initializer, PlaybackStateTracker stateTracker, FullscreenController fullscreenManager, ExternalMetadataSource metadataSources, TimedMetadataDispatcher timedMetadata, PlaylistItemCallbackController callbackController, PlaylistMetadataDispatcher playlistMetadata, ExoPlayerSettings exoSettings, FriendlyAdObstructions friendlyObstructions, SessionListener sessionListener, PlayerTracker playerTracker, EventQueue pendingEvents, ViewableDispatcher viewableVisibilityHelper, PlaybackDispatcher playbackDispatcher, AdEventDispatcher adDispatcher, AudioEventDispatcher audioDispatcher, BufferEventDispatcher bufferDispatcher, CaptionEventDispatcher captionDispatcher, ControlsEventDispatcher controlsDispatcher, MetadataDispatcher metadataDispatcher, PlaylistDispatcher playlistDispatcher, LevelsDispatcher levelsDispatcher, RelatedDispatcher relatedDispatcher, PipDispatcher pipDispatcher, SeekDispatcher seekDispatcher, ViewableDispatcher viewableDispatcher, VolumeDispatcher volumeDispatcher, PlayerSetupDispatcher setupDispatcher, FullscreenDispatcher fullscreenDispatcher, CastEventDispatcher castDispatcher, UiController uiController, ControlsAutoHideController autoHideController, ControlsUiManager controlsUiManager, AdController adController, PlayerSessionBinder sessionBinder, PositionController positionController, PlayerBridge playerBridge, AdSession adSession, NativeEventHandler nativeEvents, AdBridge adBridge, ConfigBridge configBridge, PlayerComponent playerComponent, BridgeEventHandler bridgeEvents, PlaybackCommands playbackController) {
    this.playbackController = playbackController;
    this.mainHandler = mainHandler;
    this.view = view;
    this.webView = webView;
    this.playbackCore = playbackCore;
    this.initializer = initializer;
    this.stateTracker = stateTracker;
    this.fullscreenController = fullscreenManager;
    this.metadataSources = metadataSources;
    this.positionController = positionController;
    this.playerBridge = playerBridge;
    this.adSession = adSession;
    this.playerComponent = playerComponent;
    this.bridgeEvents = bridgeEvents;
    this.timedMetadata = timedMetadata;
    this.playlistCallbacks = callbackController;
    this.playlistMetadata = playlistMetadata;
    this.exoSettings = exoSettings;
    this.friendlyObstructions = friendlyObstructions;
    this.sessionListener = sessionListener;
    this.playerTracker = playerTracker;
    this.pendingEvents = pendingEvents;
    this.viewableHandler = viewableVisibilityHelper;
    this.playbackDispatcher = playbackDispatcher;
    this.adDispatcher = adDispatcher;
    this.audioDispatcher = audioDispatcher;
    this.bufferDispatcher = bufferDispatcher;
    this.captionDispatcher = captionDispatcher;
    this.controlsDispatcher = controlsDispatcher;
    this.metadataDispatcher = metadataDispatcher;
    this.playlistDispatcher = playlistDispatcher;
    this.levelsDispatcher = levelsDispatcher;
    this.relatedDispatcher = relatedDispatcher;
    this.pipDispatcher = pipDispatcher;
    this.seekDispatcher = seekDispatcher;
    this.viewableDispatcher = viewableDispatcher;
    this.volumeDispatcher = volumeDispatcher;
    this.setupDispatcher = setupDispatcher;
    this.fullscreenDispatcher = fullscreenDispatcher;
    this.castDispatcher = castDispatcher;
    this.uiController = uiController;
    this.autoHideController = autoHideController;
    this.controlsUiManager = controlsUiManager;
    this.adController = adController;
    this.sessionBinder = sessionBinder;
    this.nativeEvents = nativeEvents;
    this.adBridge = adBridge;
    this.configBridge = configBridge;
    lifecycleDispatcher.addObserver(LifecycleEvent.ON_RESUME, this);
    lifecycleDispatcher.addObserver(LifecycleEvent.ON_PAUSE, this);
    lifecycleDispatcher.addObserver(LifecycleEvent.ON_DESTROY, this);
    // Posting queues initialize as a message on the handler's looper instead of running it inline
    // in the constructor.
    mainHandler.post(initializer::initialize);
    // The set starts empty, so sessionListener, added just before initListeners runs, is the only
    // listener that receives onInit.
    this.listeners.add(sessionListener);
    this.initListeners();
  }

  /**
   * Forwards straight to the command object; unlike setup and onPause, no destroyed or ad check
   * happens here.
   */
  @Override
  public final void play() {
    this.playbackController.play();
  }

  @Override
  public final void pause() {
    this.playbackController.pause();
  }

  /**
   * The path is chosen by the ad client on stateTracker. In the non-DAI path, playback is stopped
   * and the control view models are put back to their pre-start look. Each UI group may be absent
   * from the view model map, so each one is null-checked.
   */
  @Override
  public final void stop() {
    // With IMA DAI the player is reset by reloading the current config at the current playlist index.
    if (this.stateTracker.adClient == AdClient.IMA_DAI) {
      // The new config is built from the stored one with only playlistIndex overridden by the
      // tracker's current index. Because it goes through setup, it is ignored once the player is
      // destroyed and its media ID is validated again.
      this.setup((new PlayerConfig.Builder(this.currentConfig())).playlistIndex(this.stateTracker.playlistIndex).build());
    } else {
      this.playbackController.stop();
      // View models are looked up by UiGroup key in the controller's map; a missing group simply
      // skips its reset.
      UiController controlsUiService = this.uiController;
      BaseViewModel infoOverlayViewModel = (PlayerInfoViewModel)controlsUiService.viewModels.get(UiGroup.OVERLAY);
      if (infoOverlayViewModel != null) {
        // The info overlay is made visible again after stopping.
        infoOverlayViewModel.setVisibility(Boolean.TRUE);
      }

      PlayerViewModel playerControlBarViewModel = (PlayerViewModel)controlsUiService.viewModels.get(UiGroup.CONTROLBAR);
      if (playerControlBarViewModel != null) {
        // Flags the control bar as waiting for a start with no first frame shown, then hides it.
        playerControlBarViewModel.isStartPending = true;
        playerControlBarViewModel.firstFrameShown = false;
        playerControlBarViewModel.setVisibility(Boolean.FALSE);
      }

      ControlsViewModel playerCenterControlsViewModel = (ControlsViewModel)controlsUiService.viewModels.get(UiGroup.CENTER_CONTROLS);
      if (playerCenterControlsViewModel != null) {
        playerCenterControlsViewModel.resetControls();
      }
    }

  }

  /**
   * Reads the core's flag, not stateTracker's. setViewable keeps the two equal, but only for
   * changes made through it.
   */
  public final boolean isViewable() {
    return this.playbackCore.viewable;
  }

  /**
   * Writes the same value to the core and to stateTracker, so isViewable and readers of the
   * tracker agree.
   */
  @Override
  public final void setViewable(boolean isViewableChanged) {
    this.playbackCore.viewable = isViewableChanged;
    this.stateTracker.viewable = isViewableChanged;
  }

  /**
   * The rotation preference goes to the fullscreen handler before the core is asked to change
   * state. With no handler set, allowRotation is dropped and only the fullscreen change happens.
   */
  @Override
  public final void setFullscreen(boolean nextFullscreenState, boolean allowRotation) {
    FullscreenHandler fullscreenHandler = this.fullscreenController.fullscreenHandler;
    if (fullscreenHandler != null) {
      fullscreenHandler.onAllowRotationChanged(allowRotation);
    }

    this.playbackCore.setFullscreen(nextFullscreenState);
  }

  /**
   * Posts the ad reset to mainHandler and returns true at once, before the reset has run, so the
   * result says nothing about whether the reset succeeded.
   */
  public final boolean scheduleClear() {
    PlayerApi playerApi = this;
    this.mainHandler.post(() -> {
      playerApi.clearAdState();
    });
    return true;
  }

  /**
   * Resets the ad controller with both arguments null; it is called only from the task posted by
   * scheduleClear.
   */
  private void clearAdState() {
    this.adController.reset(null, null);
  }

  /**
   * This getter and the state getters below read cached fields on stateTracker instead of asking
   * the playback engine, so they report the last value stored there. isViewable and isPlayingAd
   * are the exceptions.
   */
  @Override
  public final PlaylistItem getCurrentPlaylistItem() {
    return this.stateTracker.currentPlaylistItem;
  }

  /**
   * When stateTracker reports seeking as disabled, the call is dropped silently: no warning is
   * queued and the caller gets no signal.
   */
  @Override
  public final void seek(double position) {
    if (!this.stateTracker.seekDisabled) {
      this.playbackController.seek(position);
    }
  }

  /**
   * The index is passed to positionController unchecked.
   */
  @Override
  public final void selectPlaylistItem(int index) {
    this.positionController.moveTo(index);
  }

  /**
   * Returns the config held on stateTracker, which setup replaces and stop copies for the IMA DAI
   * reload.
   */
  public final PlayerConfig currentConfig() {
    return this.stateTracker.config;
  }

  /**
   * Calls onInit on each listener in the current snapshot; it is called only from the constructor.
   */
  private void initListeners() {
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      PlayerLifecycleListener listener = (PlayerLifecycleListener)iterator.next();
      listener.onInit();
    }

  }

  /**
   * Validates the media ID, stores the resulting config on stateTracker, pushes it to the UI and
   * finally hands it to the playback core. The stored config is written before any notification,
   * so currentConfig() already returns the new value while the UI controller and the core handle
   * the change.
   */
  @Override
  public final void setup(PlayerConfig config) {
    if (!this.isDestroyed) {
      // The builder is seeded from the caller's config, and only the media ID is overridden before
      // building.
      PlayerConfig.Builder overrides = new PlayerConfig.Builder(config);
      String mediaId = config.getMediaId();
      PlayerConfig config1;
      // Media IDs must be exactly 8 alphanumeric characters; an invalid one is dropped with a warning.
      if (!TextUtils.isEmpty(mediaId)) {
        // Both conditions must hold. For example, abc12345 passes; abc-1234 fails the character
        // pattern; abc123 matches the pattern but has length 6, so it is rejected.
        if (mediaId != null && mediaId.matches("^[a-zA-Z0-9]*$") && mediaId.length() == 8) {
          overrides.mediaId(mediaId);
        } else {
          String warningMessage = mediaId + " is an invalid ID string. JW Platform requires IDs to be 8-character alphanumerics only.";
          // Only the ID is cleared, not the whole config, so setup goes on with the remaining
          // settings and the warning is queued on pendingEvents.
          overrides.mediaId(null);
          this.pendingEvents.warn(warningMessage);
        }
      }

      config1 = overrides.build();
      // A second builder pass over the built config produces the instance that is stored and
      // passed on.
      PlayerConfig applied = (new PlayerConfig.Builder(config1)).build();
      this.stateTracker.config = applied;
      // UI updates run in this order: the controller gets the whole config, the display state
      // takes the display section, and then refresh runs after both have been set.
      ControlsUiManager uiManager = this.controlsUiManager;
      uiManager.uiController.onConfigChanged(applied);
      uiManager.displayState.displayConfig = applied.getUiConfig().getDisplayConfig();
      uiManager.refresh();
      // The core is told last, after the UI has been refreshed.
      this.playbackCore.applyConfig(applied);
    }

  }

  /**
   * Returns null when there is no playlist. Otherwise List.get applies, so an index outside 0 to
   * size minus one throws IndexOutOfBoundsException instead of returning null.
   */
  @Override
  public final PlaylistItem getPlaylistItem(int index) {
    return this.stateTracker.playlist != null ? (PlaylistItem)this.stateTracker.playlist.get(index) : null;
  }

  /**
   * Asks the ad controller directly instead of reading stateTracker.
   */
  @Override
  public final boolean isPlayingAd() {
    return this.adController.isAdPlaying();
  }

  @Override
  public final boolean getFullscreen() {
    return this.stateTracker.fullscreen;
  }

  @Override
  public final int getPlaylistIndex() {
    return this.stateTracker.playlistIndex;
  }

  /**
   * Returns the same reference that getPlaylistItem reads; getPlaylistItem treats a null value as
   * no playlist.
   */
  @Override
  public final List getPlaylist() {
    return this.stateTracker.playlist;
  }

  @Override
  public final List getQualityLevels() {
    return this.stateTracker.qualityLevels;
  }

  @Override
  public final double getPosition() {
    return this.stateTracker.position;
  }

  @Override
  public final double getDuration() {
    return this.stateTracker.duration;
  }

  @Override
  public final int getCurrentQuality() {
    return this.stateTracker.currentQuality;
  }

  @Override
  public final double getPlaybackRate() {
    return this.stateTracker.playbackRate;
  }

  @Override
  public final PlayerState getState() {
    return this.stateTracker.state;
  }

  /**
   * Registers the listener for every given type and returns true only if each registration
   * succeeded. The call sits before the && so that a failure never short-circuits the remaining
   * types. For example, with PLAY, a type that hits the default branch, then PAUSE, the results
   * are true, false and true: PLAY and PAUSE are both registered and false is returned. With no
   * types, it returns true.
   */
  @Override
  public final boolean addListeners(EventListener listener, EventType... eventTypes) {
    boolean allAdded = true;
    EventType[] events = eventTypes;
    int i = 0;

    for(int length = eventTypes.length; i < length; ++i) {
      EventType event = events[i];
      allAdded = this.addListener(event, listener) && allAdded;
    }

    return allAdded;
  }

  /**
   * Same pattern as addListeners: every type is tried even after one fails, and the result is true
   * only if all removals succeeded or no types were given.
   */
  @Override
  public final boolean removeListeners(EventListener listener, EventType... eventTypes) {
    boolean allRemoved = true;
    EventType[] events = eventTypes;
    int i = 0;

    for(int length = eventTypes.length; i < length; ++i) {
      EventType event = events[i];
      allRemoved = this.removeListener(event, listener) && allRemoved;
    }

    return allRemoved;
  }

  /**
   * Maps each public event type onto the dispatcher that owns it, plus that dispatcher's own event
   * enum, and returns the dispatcher's result. Grouping is by dispatcher, not by name: BUFFER goes
   * to playbackDispatcher while BUFFER_CHANGE goes to bufferDispatcher, and TIME goes to
   * seekDispatcher. Types with no case return false, and a null event throws NullPointerException
   * from the enum switch.
   */
  @Override
  public final boolean addListener(EventType event, EventListener listener) {
    boolean added;
    switch(event) {
      case SETUP_ERROR:
        added = this.setupDispatcher.addListener(SetupEventType.SETUP_ERROR, listener);
        break;
      case READY:
        added = this.setupDispatcher.addListener(SetupEventType.READY, listener);
        break;
      case ERROR:
        added = this.playbackDispatcher.addListener(PlaybackEventType.ERROR, listener);
        break;
      case WARNING:
        added = this.playbackDispatcher.addListener(PlaybackEventType.WARNING, listener);
        break;
      case AUDIO_TRACKS:
        added = this.audioDispatcher.addListener(AudioEventType.AUDIO_TRACKS, listener);
        break;
      case AUDIO_TRACK_CHANGED:
        added = this.audioDispatcher.addListener(AudioEventType.AUDIO_TRACK_CHANGED, listener);
        break;
      case META:
        added = this.metadataDispatcher.addListener(MetadataEventType.META, listener);
        break;
      case METADATA_CUE_PARSED:
        added = this.metadataDispatcher.addListener(MetadataEventType.METADATA_CUE_PARSED, listener);
        break;
      case TIME:
        // Time updates share the seek dispatcher with SEEK and SEEKED.
        added = this.seekDispatcher.addListener(SeekEventType.TIME, listener);
        break;
      case SEEK:
        added = this.seekDispatcher.addListener(SeekEventType.SEEK, listener);
        break;
      case SEEKED:
        added = this.seekDispatcher.addListener(SeekEventType.SEEKED, listener);
        break;
      case PLAY:
        added = this.playbackDispatcher.addListener(PlaybackEventType.PLAY, listener);
        break;
      case PAUSE:
        added = this.playbackDispatcher.addListener(PlaybackEventType.PAUSE, listener);
        break;
      case CONTROLS:
        added = this.controlsDispatcher.addListener(ControlsEventType.CONTROLS, listener);
        break;
      case CONTROLBAR_VISIBILITY:
        added = this.controlsDispatcher.addListener(ControlsEventType.CONTROLBAR_VISIBILITY, listener);
        break;
      case BUFFER:
        // BUFFER is registered as a playback event; buffer fill changes are the separate
        // BUFFER_CHANGE case below.
        added = this.playbackDispatcher.addListener(PlaybackEventType.BUFFER, listener);
        break;
      case BUFFER_CHANGE:
        added = this.bufferDispatcher.addListener(BufferEventType.BUFFER_CHANGE, listener);
        break;
      case PLAYBACK_RATE_CHANGED:
        added = this.playbackDispatcher.addListener(PlaybackEventType.PLAYBACK_RATE_CHANGED, listener);
        break;
      case CAST:
        added = this.castDispatcher.addListener(CastEventType.CAST, listener);
        break;
      case COMPLETE:
        added = this.playbackDispatcher.addListener(PlaybackEventType.COMPLETE, listener);
        break;
      case MUTE:
        added = this.volumeDispatcher.addListener(VolumeEventType.MUTE, listener);
        break;
      case VOLUME:
        added = this.volumeDispatcher.addListener(VolumeEventType.VOLUME, listener);
        break;
      case EXTERNAL_METADATA:
        // External metadata has no dispatcher. After MissingListenerHandler.check runs on the
        // listener, it is added straight to the source's listener collection, and that
        // collection's add result is returned.
        MissingListenerHandler.check(listener);
        added = this.metadataSources.listeners.add(listener);
        break;
      case AD_COMPANIONS:
        added = this.adDispatcher.addListener(AdEventType.AD_COMPANIONS, listener);
        break;
      case AD_CLICK:
        added = this.adDispatcher.addListener(AdEventType.AD_CLICK, listener);
        break;
      case AD_ERROR:
        added = this.adDispatcher.addListener(AdEventType.AD_ERROR, listener);
        break;
      case AD_IMPRESSION:
        added = this.adDispatcher.addListener(AdEventType.AD_IMPRESSION, listener);
        break;
      case AD_META:
        added = this.adDispatcher.addListener(AdEventType.AD_META, listener);
        break;
      case AD_PAUSE:
        added = this.adDispatcher.addListener(AdEventType.AD_PAUSE, listener);
        break;
      case AD_PLAY:
        added = this.adDispatcher.addListener(AdEventType.AD_PLAY, listener);
        break;
      case AD_BREAK_IGNORED:
        added = this.adDispatcher.addListener(AdEventType.AD_BREAK_IGNORED, listener);
        break;
      case AD_REQUEST:
        added = this.adDispatcher.addListener(AdEventType.AD_REQUEST, listener);
        break;
      case AD_BREAK_START:
        added = this.adDispatcher.addListener(AdEventType.AD_BREAK_START, listener);
        break;
      case AD_BREAK_END:
        added = this.adDispatcher.addListener(AdEventType.AD_BREAK_END, listener);
        break;
      case AD_LOADED:
        added = this.adDispatcher.addListener(AdEventType.AD_LOADED, listener);
        break;
      case AD_LOADED_XML:
        added = this.adDispatcher.addListener(AdEventType.AD_LOADED_XML, listener);
        break;
      case AD_SCHEDULE:
        added = this.adDispatcher.addListener(AdEventType.AD_SCHEDULE, listener);
        break;
      case AD_SKIPPED:
        added = this.adDispatcher.addListener(AdEventType.AD_SKIPPED, listener);
        break;
      case AD_STARTED:
        added = this.adDispatcher.addListener(AdEventType.AD_STARTED, listener);
        break;
      case AD_COMPLETE:
        added = this.adDispatcher.addListener(AdEventType.AD_COMPLETE, listener);
        break;
      case AD_TIME:
        added = this.adDispatcher.addListener(AdEventType.AD_TIME, listener);
        break;
      case AD_WARNING:
        added = this.adDispatcher.addListener(AdEventType.AD_WARNING, listener);
        break;
      case BEFORE_COMPLETE:
        // The before-complete and before-play hooks are registered on the ad dispatcher, not on
        // the playback one.
        added = this.adDispatcher.addListener(AdEventType.BEFORE_COMPLETE, listener);
        break;
      case BEFORE_PLAY:
        added = this.adDispatcher.addListener(AdEventType.BEFORE_PLAY, listener);
        break;
      case DISPLAY_CLICK:
        added = this.controlsDispatcher.addListener(ControlsEventType.DISPLAY_CLICK, listener);
        break;
      case FIRST_FRAME:
        added = this.playbackDispatcher.addListener(PlaybackEventType.FIRST_FRAME, listener);
        break;
      case FULLSCREEN:
        added = this.fullscreenDispatcher.addListener(FullscreenEventType.FULLSCREEN, listener);
        break;
      case AD_VIEWABLE_IMPRESSION:
        added = this.adDispatcher.addListener(AdEventType.AD_VIEWABLE_IMPRESSION, listener);
        break;
      case EVENT_MESSAGE_METADATA:
        // Like EXTERNAL_METADATA, these two metadata kinds bypass the dispatchers and go directly
        // into the listener collections of playlistMetadata and timedMetadata.
        MissingListenerHandler.check(listener);
        added = this.playlistMetadata.listeners.add(listener);
        break;
      case IN_PLAYLIST_TIMED_METADATA:
        MissingListenerHandler.check(listener);
        added = this.timedMetadata.listeners.add(listener);
        break;
      case IDLE:
        added = this.playbackDispatcher.addListener(PlaybackEventType.IDLE, listener);
        break;
      case PLAYLIST:
        added = this.playlistDispatcher.addListener(PlaylistEventType.PLAYLIST, listener);
        break;
      case PLAYLIST_COMPLETE:
        added = this.playlistDispatcher.addListener(PlaylistEventType.PLAYLIST_COMPLETE, listener);
        break;
      case PLAYLIST_ITEM:
        added = this.playlistDispatcher.addListener(PlaylistEventType.PLAYLIST_ITEM, listener);
        break;
      case LEVELS:
        added = this.levelsDispatcher.addListener(LevelsEventType.LEVELS, listener);
        break;
      case LEVELS_CHANGED:
        added = this.levelsDispatcher.addListener(LevelsEventType.LEVELS_CHANGED, listener);
        break;
      case VISUAL_QUALITY:
        added = this.levelsDispatcher.addListener(LevelsEventType.VISUAL_QUALITY, listener);
        break;
      case RELATED_CLOSE:
        added = this.relatedDispatcher.addListener(RelatedEventType.CLOSE, listener);
        break;
      case RELATED_OPEN:
        added = this.relatedDispatcher.addListener(RelatedEventType.OPEN, listener);
        break;
      case RELATED_PLAY:
        added = this.relatedDispatcher.addListener(RelatedEventType.PLAY, listener);
        break;
      case PIP_OPEN:
        added = this.pipDispatcher.addListener(PipEventType.OPEN, listener);
        break;
      case PIP_CLOSE:
        added = this.pipDispatcher.addListener(PipEventType.CLOSE, listener);
        break;
      case CAPTIONS_LIST:
        added = this.captionDispatcher.addListener(CaptionsEventType.CAPTIONS_LIST, listener);
        break;
      case CAPTION_TEXT:
        added = this.captionDispatcher.addListener(CaptionsEventType.CAPTION_TEXT, listener);
        break;
      case CAPTIONS_CHANGED:
        added = this.captionDispatcher.addListener(CaptionsEventType.CAPTIONS_CHANGED, listener);
        break;
      case VIEWABLE:
        // Only viewableDispatcher takes VIEWABLE listeners; viewableHandler is never used for
        // subscriptions.
        added = this.viewableDispatcher.addListener(ViewableEventType.VIEWABLE, listener);
        break;
      // Types without a case report failure instead of throwing, which makes addListeners return
      // false for them.
      default:
        added = false;
    }

    return added;
  }

  /**
   * Mirror of addListener, type for type. A change to one mapping must be made in both switches;
   * otherwise a listener registered on one dispatcher would be looked up on another and stay
   * registered.
   */
  public final boolean removeListener(EventType event, EventListener listener) {
    boolean removed;
    switch(event) {
      case SETUP_ERROR:
        removed = this.setupDispatcher.removeListener(SetupEventType.SETUP_ERROR, listener);
        break;
      case READY:
        removed = this.setupDispatcher.removeListener(SetupEventType.READY, listener);
        break;
      case ERROR:
        removed = this.playbackDispatcher.removeListener(PlaybackEventType.ERROR, listener);
        break;
      case WARNING:
        removed = this.playbackDispatcher.removeListener(PlaybackEventType.WARNING, listener);
        break;
      case AUDIO_TRACKS:
        removed = this.audioDispatcher.removeListener(AudioEventType.AUDIO_TRACKS, listener);
        break;
      case AUDIO_TRACK_CHANGED:
        removed = this.audioDispatcher.removeListener(AudioEventType.AUDIO_TRACK_CHANGED, listener);
        break;
      case META:
        removed = this.metadataDispatcher.removeListener(MetadataEventType.META, listener);
        break;
      case METADATA_CUE_PARSED:
        removed = this.metadataDispatcher.removeListener(MetadataEventType.METADATA_CUE_PARSED, listener);
        break;
      case TIME:
        removed = this.seekDispatcher.removeListener(SeekEventType.TIME, listener);
        break;
      case SEEK:
        removed = this.seekDispatcher.removeListener(SeekEventType.SEEK, listener);
        break;
      case SEEKED:
        removed = this.seekDispatcher.removeListener(SeekEventType.SEEKED, listener);
        break;
      case PLAY:
        removed = this.playbackDispatcher.removeListener(PlaybackEventType.PLAY, listener);
        break;
      case PAUSE:
        removed = this.playbackDispatcher.removeListener(PlaybackEventType.PAUSE, listener);
        break;
      case CONTROLS:
        removed = this.controlsDispatcher.removeListener(ControlsEventType.CONTROLS, listener);
        break;
      case CONTROLBAR_VISIBILITY:
        removed = this.controlsDispatcher.removeListener(ControlsEventType.CONTROLBAR_VISIBILITY, listener);
        break;
      case BUFFER:
        removed = this.playbackDispatcher.removeListener(PlaybackEventType.BUFFER, listener);
        break;
      case BUFFER_CHANGE:
        removed = this.bufferDispatcher.removeListener(BufferEventType.BUFFER_CHANGE, listener);
        break;
      case PLAYBACK_RATE_CHANGED:
        removed = this.playbackDispatcher.removeListener(PlaybackEventType.PLAYBACK_RATE_CHANGED, listener);
        break;
      case CAST:
        removed = this.castDispatcher.removeListener(CastEventType.CAST, listener);
        break;
      case COMPLETE:
        removed = this.playbackDispatcher.removeListener(PlaybackEventType.COMPLETE, listener);
        break;
      case MUTE:
        removed = this.volumeDispatcher.removeListener(VolumeEventType.MUTE, listener);
        break;
      case VOLUME:
        removed = this.volumeDispatcher.removeListener(VolumeEventType.VOLUME, listener);
        break;
      case EXTERNAL_METADATA:
        // The same MissingListenerHandler.check runs before the listener is removed from the
        // direct listener collection.
        MissingListenerHandler.check(listener);
        removed = this.metadataSources.listeners.remove(listener);
        break;
      case AD_COMPANIONS:
        removed = this.adDispatcher.removeListener(AdEventType.AD_COMPANIONS, listener);
        break;
      case AD_CLICK:
        removed = this.adDispatcher.removeListener(AdEventType.AD_CLICK, listener);
        break;
      case AD_ERROR:
        removed = this.adDispatcher.removeListener(AdEventType.AD_ERROR, listener);
        break;
      case AD_IMPRESSION:
        removed = this.adDispatcher.removeListener(AdEventType.AD_IMPRESSION, listener);
        break;
      case AD_META:
        removed = this.adDispatcher.removeListener(AdEventType.AD_META, listener);
        break;
      case AD_PAUSE:
        removed = this.adDispatcher.removeListener(AdEventType.AD_PAUSE, listener);
        break;
      case AD_PLAY:
        removed = this.adDispatcher.removeListener(AdEventType.AD_PLAY, listener);
        break;
      case AD_BREAK_IGNORED:
        removed = this.adDispatcher.removeListener(AdEventType.AD_BREAK_IGNORED, listener);
        break;
      case AD_REQUEST:
        removed = this.adDispatcher.removeListener(AdEventType.AD_REQUEST, listener);
        break;
      case AD_BREAK_START:
        removed = this.adDispatcher.removeListener(AdEventType.AD_BREAK_START, listener);
        break;
      case AD_BREAK_END:
        removed = this.adDispatcher.removeListener(AdEventType.AD_BREAK_END, listener);
        break;
      case AD_LOADED:
        removed = this.adDispatcher.removeListener(AdEventType.AD_LOADED, listener);
        break;
      case AD_LOADED_XML:
        removed = this.adDispatcher.removeListener(AdEventType.AD_LOADED_XML, listener);
        break;
      case AD_SCHEDULE:
        removed = this.adDispatcher.removeListener(AdEventType.AD_SCHEDULE, listener);
        break;
      case AD_SKIPPED:
        removed = this.adDispatcher.removeListener(AdEventType.AD_SKIPPED, listener);
        break;
      case AD_STARTED:
        removed = this.adDispatcher.removeListener(AdEventType.AD_STARTED, listener);
        break;
      case AD_COMPLETE:
        removed = this.adDispatcher.removeListener(AdEventType.AD_COMPLETE, listener);
        break;
      case AD_TIME:
        removed = this.adDispatcher.removeListener(AdEventType.AD_TIME, listener);
        break;
      case AD_WARNING:
        removed = this.adDispatcher.removeListener(AdEventType.AD_WARNING, listener);
        break;
      case BEFORE_COMPLETE:
        removed = this.adDispatcher.removeListener(AdEventType.BEFORE_COMPLETE, listener);
        break;
      case BEFORE_PLAY:
        removed = this.adDispatcher.removeListener(AdEventType.BEFORE_PLAY, listener);
        break;
      case DISPLAY_CLICK:
        removed = this.controlsDispatcher.removeListener(ControlsEventType.DISPLAY_CLICK, listener);
        break;
      case FIRST_FRAME:
        removed = this.playbackDispatcher.removeListener(PlaybackEventType.FIRST_FRAME, listener);
        break;
      case FULLSCREEN:
        removed = this.fullscreenDispatcher.removeListener(FullscreenEventType.FULLSCREEN, listener);
        break;
      case AD_VIEWABLE_IMPRESSION:
        removed = this.adDispatcher.removeListener(AdEventType.AD_VIEWABLE_IMPRESSION, listener);
        break;
      case EVENT_MESSAGE_METADATA:
        MissingListenerHandler.check(listener);
        removed = this.playlistMetadata.listeners.remove(listener);
        break;
      case IN_PLAYLIST_TIMED_METADATA:
        MissingListenerHandler.check(listener);
        removed = this.timedMetadata.listeners.remove(listener);
        break;
      case IDLE:
        removed = this.playbackDispatcher.removeListener(PlaybackEventType.IDLE, listener);
        break;
      case PLAYLIST:
        removed = this.playlistDispatcher.removeListener(PlaylistEventType.PLAYLIST, listener);
        break;
      case PLAYLIST_COMPLETE:
        removed = this.playlistDispatcher.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, listener);
        break;
      case PLAYLIST_ITEM:
        removed = this.playlistDispatcher.removeListener(PlaylistEventType.PLAYLIST_ITEM, listener);
        break;
      case LEVELS:
        removed = this.levelsDispatcher.removeListener(LevelsEventType.LEVELS, listener);
        break;
      case LEVELS_CHANGED:
        removed = this.levelsDispatcher.removeListener(LevelsEventType.LEVELS_CHANGED, listener);
        break;
      case VISUAL_QUALITY:
        removed = this.levelsDispatcher.removeListener(LevelsEventType.VISUAL_QUALITY, listener);
        break;
      case RELATED_CLOSE:
        removed = this.relatedDispatcher.removeListener(RelatedEventType.CLOSE, listener);
        break;
      case RELATED_OPEN:
        removed = this.relatedDispatcher.removeListener(RelatedEventType.OPEN, listener);
        break;
      case RELATED_PLAY:
        removed = this.relatedDispatcher.removeListener(RelatedEventType.PLAY, listener);
        break;
      case PIP_OPEN:
        removed = this.pipDispatcher.removeListener(PipEventType.OPEN, listener);
        break;
      case PIP_CLOSE:
        removed = this.pipDispatcher.removeListener(PipEventType.CLOSE, listener);
        break;
      case CAPTIONS_LIST:
        removed = this.captionDispatcher.removeListener(CaptionsEventType.CAPTIONS_LIST, listener);
        break;
      case CAPTION_TEXT:
        removed = this.captionDispatcher.removeListener(CaptionsEventType.CAPTION_TEXT, listener);
        break;
      case CAPTIONS_CHANGED:
        removed = this.captionDispatcher.removeListener(CaptionsEventType.CAPTIONS_CHANGED, listener);
        break;
      case VIEWABLE:
        removed = this.viewableDispatcher.removeListener(ViewableEventType.VIEWABLE, listener);
        break;
      // Unmapped types report false, matching addListener.
      default:
        removed = false;
    }

    return removed;
  }

  /**
   * Lifecycle listeners get onPause only when no ad is playing. onResume has no matching check, so
   * after a pause that arrives during an ad, the listeners can receive onResume without a
   * preceding onPause.
   */
  @Override
  public final void onPause() {
    if (!this.adController.isAdPlaying()) {
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
        PlayerLifecycleListener listener = (PlayerLifecycleListener)iterator.next();
        listener.onPause();
      }
    }

  }

  /**
   * Registers both viewability dispatchers with playerTracker, then notifies each listener. The
   * observers are added on every resume and removed only in onDestroy, not in onPause, so whether
   * repeated resumes add duplicates depends on the type of the observers collection.
   */
  @Override
  public final void onResume() {
    this.playerTracker.observers.add(this.viewableHandler);
    this.playerTracker.observers.add(this.viewableDispatcher);
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      PlayerLifecycleListener listener = (PlayerLifecycleListener)iterator.next();
      listener.onResume();
    }

  }

  /**
   * Tears down in a fixed order: it marks the player destroyed so later setup calls are ignored,
   * queues the ad reset, removes the viewability observers, releases and drops all UI view models,
   * and then unhooks the session binder. Lifecycle listeners are not notified here. The ad reset
   * runs later as a message on mainHandler, not within this method.
   */
  @Override
  public final void onDestroy() {
    this.isDestroyed = true;
    this.scheduleClear();
    this.playerTracker.observers.remove(this.viewableHandler);
    this.playerTracker.observers.remove(this.viewableDispatcher);
    UiController managedUiController = this.controlsUiManager.uiController;
    // Each view model is released before the map is cleared; clearing first would leave nothing to
    // iterate, and every release would be skipped.
    for (BaseViewModel viewModel : (Collection<BaseViewModel>) managedUiController.viewModels.values()) {
      viewModel.release();
    }
    managedUiController.viewModels.clear();
    PlayerSessionBinder binder = this.sessionBinder;
    // A provider is optional; when one is present, its event source's listener is set to null.
    MediaProvider provider = binder.provider;
    if (provider != null) {
      provider.getEventSource().setListener(null);
    }
    // removeObserver is called on source without a null check, so this step expects source to
    // still be set; it is nulled right after, along with provider and callback.
    binder.source.removeObserver(binder);
    binder.source = null;
    binder.provider = null;
    binder.callback = null;
  }
}
