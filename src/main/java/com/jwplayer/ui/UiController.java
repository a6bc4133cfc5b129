/*
 * Builds one view model per UI group of the player, stores them in a shared map keyed by UiGroup,
 * and later reattaches them to each new PlayerConfig. The constructor only stores its
 * collaborators and then runs createComponents on the main thread, either at once or through
 * mainHandler. createComponents wires the view models together in dependency order and hands
 * several of them callback objects that look the other view models up in the groups map when
 * called, returning defaults or doing nothing while a group is missing. onConfigChanged clears two
 * ad flags on the auto-hide controller and then attaches the config to every stored view model,
 * skipping the groups listed in UiGroups.groups.
 */
package com.jwplayer.ui;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.SessionManager;
import com.jwplayer.bridge.AdSession;
import com.jwplayer.bridge.AudioTracksSource;
import com.jwplayer.bridge.CaptionsSource;
import com.jwplayer.bridge.PlayerBridge;
import com.jwplayer.bridge.PlayerEvents;
import com.jwplayer.bridge.QualityLevelsSource;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.ui.viewmodels.ChaptersViewModel;
import com.jwplayer.thumbnails.ThumbnailManager;
import com.jwplayer.ui.state.ConnectionState;
import com.jwplayer.ui.state.PlayerStateTracker;
import com.jwplayer.ui.util.GroupMap;
import com.jwplayer.ui.util.UiGroups;
import com.jwplayer.ui.chapters.ChapterManager;
import com.jwplayer.ui.viewmodel.AdAwareVisibility;
import com.jwplayer.ui.viewmodel.AdViewModel;
import com.jwplayer.ui.viewmodel.AudioTracksViewModel;
import com.jwplayer.ui.viewmodel.BaseControlsViewModel;
import com.jwplayer.ui.viewmodel.CaptionsViewModel;
import com.jwplayer.ui.viewmodel.CastViewModel;
import com.jwplayer.ui.viewmodel.ChaptersViewModelImpl;
import com.jwplayer.ui.viewmodel.ControlBarViewModel;
import com.jwplayer.ui.viewmodel.ControlsViewModel;
import com.jwplayer.ui.viewmodel.ErrorMessageViewModel;
import com.jwplayer.ui.viewmodel.LogoViewModel;
import com.jwplayer.ui.viewmodel.NextUpViewModel;
import com.jwplayer.ui.viewmodel.NextUpViewModel2;
import com.jwplayer.ui.viewmodel.PlaybackRateViewModel;
import com.jwplayer.ui.viewmodel.PlayerInfoViewModel;
import com.jwplayer.ui.viewmodel.PlayerViewModel;
import com.jwplayer.ui.viewmodel.QualityMenuViewModel;
import com.jwplayer.ui.viewmodel.TimeoutViewModel;
import com.longtailvideo.jwplayer.ads.AdMetrics;
import com.longtailvideo.jwplayer.ads.config.AdConfig;
import com.longtailvideo.jwplayer.config.ConfigSource;
import com.longtailvideo.jwplayer.core.AdsEvents;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.core.controls.ChromeController;
import com.longtailvideo.jwplayer.event.dispatch.SeekRangeDispatcher;
import com.longtailvideo.jwplayer.core.event.handlers.EventHandlers.ViewConfig;
import com.longtailvideo.jwplayer.player.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds and holds the view models of the UI components.
 */
public final class UiController {
    /**
     * Filled by createComponents with at most one view model per UiGroup; a second put for the
     * same key replaces the first. The callbacks built in createComponents read this map when they
     * are called rather than when they are created, because some keys (CASTING_MENU, PLAYLIST) are
     * only put after the callback that needs them.
     */
    public HashMap<UiGroup, BaseControlsViewModel> groups = new HashMap<>();

    public final AdConfig castingSession;
    public PlaybackController playerState;
    public final ConfigSource playerConfig;
    public final PlayerEvents events;
    public Player player;
    /**
     * Passed to many of the view models, twice to some constructors; onConfigChanged resets its
     * adBreakActive and imaAdActive flags before the config is reattached.
     */
    public ControlsAutoHideController uiState;
    public final QualityLevelsSource qualityLevels;
    public final AudioTracksSource audioTracks;
    public final ChromeController chromeController;
    public final CaptionsSource captionsSource;
    /**
     * Supplies the per-category event sources (setup, playback, seek, ad, time, fullscreen and so
     * on) that createComponents hands to each view model constructor.
     */
    public ViewConfig config;
    public ViewConfig altConfig;
    public Handler mainHandler;
    public MediaRouter mediaRouter;
    public SessionManager sessionManager;
    public SeekRangeDispatcher castController;
    public ChapterManager castViewModel;
    /**
     * The same list object the caller passed in, so the PlayerViewModel that createComponents
     * appends is visible through the caller's reference as well.
     */
    public List uiComponents;
    public ThumbnailManager settings;
    public PlayerStateTracker uiModel;
    public PlayerBridge castEvents;
    public AdSession castState;
    public final AdsEvents adsEvents;

    public UiController(AdConfig castingSession,
                        PlayerStateTracker uiModel,
                        ViewConfig config,
                        ViewConfig altConfig,
                        PlaybackController playerState,
                        PlayerEvents events,
                        Handler mainHandler,
                        ControlsAutoHideController uiState,
                        ArrayList uiComponents,
                        ThumbnailManager settings,
                        MediaRouter mediaRouter,
                        SessionManager sessionManager,
                        SeekRangeDispatcher castController,
                        ChapterManager castViewModel,
                        Player player,
                        QualityLevelsSource qualityLevels,
                        AudioTracksSource audioTracks,
                        ChromeController chromeController,
                        CaptionsSource captionsSource,
                        ConfigSource playerConfig,
                        PlayerBridge castEvents,
                        AdSession castState,
                        AdsEvents adsEvents
    ) {
        this.castingSession = castingSession;
        this.uiModel = uiModel;
        this.config = config;
        this.altConfig = altConfig;
        this.playerState = playerState;
        this.events = events;
        this.player = player;
        this.mainHandler = mainHandler;
        this.uiState = uiState;
        this.uiComponents = uiComponents;
        this.sessionManager = sessionManager;
        this.castController = castController;
        this.castViewModel = castViewModel;
        this.qualityLevels = qualityLevels;
        this.audioTracks = audioTracks;
        this.chromeController = chromeController;
        this.captionsSource = captionsSource;
        this.playerConfig = playerConfig;
        this.settings = settings;
        this.mediaRouter = mediaRouter;
        this.castEvents = castEvents;
        this.castState = castState;
        this.adsEvents = adsEvents;
        // The view models are built on the main thread. On that thread the groups map is complete
        // when the constructor returns. From any other thread the work is posted, so the map stays
        // empty until mainHandler runs it, and callers must not expect entries right after
        // construction.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            createComponents();
        } else {
            mainHandler.post(this::createComponents);
        }
    }

    /**
     * Resets the ad flags of the UI state and reattaches the UI view models to the given PlayerConfig
     * on the main thread.
     */
    public final void onConfigChanged(PlayerConfig config) {
        // These flags are cleared at once on the calling thread, before the config is applied,
        // which may happen later if it is posted.
        uiState.adBreakActive = false;
        uiState.imaAdActive = false;

        // Same thread rule as the constructor: attach directly on the main thread, otherwise post
        // applyConfigOnMain so the attach happens on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyConfig(config);
        } else {
            mainHandler.post(() -> applyConfigOnMain(config));
        }
    }

    /**
     * Creates the view models in an order where each constructor only receives objects made before
     * it: controlsAutoFade goes into the center controls and the control bar, the four submenus go
     * into the settings menu, and the control bar, center controls and next-up card go into the
     * playlist and casting groups. Calling it again replaces every map entry and appends a second
     * PlayerViewModel to uiComponents.
     */
    public final void createComponents() {
        // A fresh map made here and handed only to the PlayerViewModel below.
        GroupMap i18nMap = new GroupMap();
        // Controls container
        final AdAwareVisibility controlsAutoFade = new AdAwareVisibility(config.setupEvents, chromeController, config.playbackEvents, config.adEvents, config.fullscreenEvents);
        groups.put(UiGroup.PLAYER_CONTROLS_CONTAINER, controlsAutoFade);

        // Next-up card
        final NextUpViewModel nextUpViewModel = new NextUpViewModel(config.setupEvents, config.playbackEvents, config.seekEvents, config.playlistEvents, config.adEvents, playerState, player, playerConfig, events, config.fullscreenEvents);
        groups.put(UiGroup.NEXT_UP, nextUpViewModel);

        // Side Seek
        final TimeoutViewModel timeoutRewindViewModel = new TimeoutViewModel(events, uiState, config.setupEvents);
        groups.put(UiGroup.SIDE_SEEK, timeoutRewindViewModel);

        // Logo
        groups.put(UiGroup.LOGO_VIEW, new LogoViewModel(uiModel, uiState, uiState, config.setupEvents, config.adEvents, playerState.lifecycleOwner));

        // Error message
        groups.put(UiGroup.ERROR, new ErrorMessageViewModel(config.errorEvents, config.setupEvents, config.fullscreenEvents, config.playbackEvents));

        // Overlay
        groups.put(UiGroup.OVERLAY, new PlayerInfoViewModel(playerState, config.fullscreenEvents, config.playbackEvents, config.errorEvents, config.setupEvents, config.adEvents, config.timeEvents, config.relatedEvents));

        // Casting callbacks
        CastingCallbacks castingCallbacks = new CastingCallbacks() {
            // The casting menu is put into the map near the end of createComponents, after this
            // object is built, so each method checks the map on every call. Until the menu exists
            // they return a new default LiveData each time (empty name, DISCONNECTED, false).
            // Observers of such a default never see later casting updates.
            @Override
            public LiveData getDeviceName() {
                return groups.get(UiGroup.CASTING_MENU) != null ?
                        ((CastViewModel) groups.get(UiGroup.CASTING_MENU)).getDeviceNameData() :
                        new MutableLiveData("");
            }
            @Override
            public LiveData<ConnectionState> getConnectionState() {
                return groups.get(UiGroup.CASTING_MENU) != null ?
                        ((CastViewModel) groups.get(UiGroup.CASTING_MENU)).getConnectionStateData() :
                        new MutableLiveData(ConnectionState.DISCONNECTED);
            }
            @Override
            public void refreshDevices() {
                if (groups.get(UiGroup.CASTING_MENU) != null) {
                    ((CastViewModel) groups.get(UiGroup.CASTING_MENU)).refreshRoutes();
                }
            }

            @Override
            public void dismiss(){
                // The lookup happens immediately on the calling thread and only the hiding is
                // posted to the main thread. If the menu is absent at call time, the posted task
                // does nothing, even if the menu is added before it runs.
                BaseControlsViewModel castingMenu = groups.get(UiGroup.CASTING_MENU);
                mainHandler.post(() -> {
                    if (castingMenu != null) {
                        castingMenu.setVisible(false);
                    }
                });
            }

            @Override
            public LiveData isCastingVisible() {
                // Returns the casting view model's play-requested data, so "visible" here follows
                // that value rather than the menu's own visibility data.
                return groups.get(UiGroup.CASTING_MENU) != null ?
                        ((CastViewModel) groups.get(UiGroup.CASTING_MENU)).getPlayRequested() :
                        new MutableLiveData<>(false);
            }
        };

        // Center controls
        ControlsViewModel controlsViewModel = new ControlsViewModel(uiModel,
                playerState,
                events,
                player,
                config.errorEvents,
                config.setupEvents,
                config.fullscreenEvents,
                config.playbackEvents,
                config.seekEvents,
                config.adEvents,
                config.timeEvents,
                config.relatedEvents,
                uiState,
                uiState,
                controlsAutoFade,
                playerState.lifecycleOwner,
                castingCallbacks);
        groups.put(UiGroup.CENTER_CONTROLS, controlsViewModel);

        new ArrayList<>().add(nextUpViewModel);

        // Caption settings menu
        CaptionsViewModel captions = new CaptionsViewModel(config.captionsEvents, config.playbackEvents, config.setupEvents, uiState, captionsSource);
        groups.put(UiGroup.SETTINGS_CAPTIONS_SUBMENU, captions);

        // Quality level menu
        QualityMenuViewModel qualityMenu = new QualityMenuViewModel(castingSession, config.qualityEvents, config.playbackEvents, config.setupEvents, uiState, qualityLevels);
        groups.put(UiGroup.SETTINGS_QUALITY_SUBMENU, qualityMenu);

        // AudioTracks menu
        AudioTracksViewModel audioTracksMenu = new AudioTracksViewModel(config.audioTrackEvents, config.playbackEvents, config.setupEvents, uiState, audioTracks);
        groups.put(UiGroup.SETTINGS_AUDIOTRACKS_SUBMENU, audioTracksMenu);

        // Playback Rate menu
        PlaybackRateViewModel playbackRateMenu = new PlaybackRateViewModel(playerState, events, config.fullscreenEvents, config.playbackEvents, config.seekEvents, config.setupEvents, uiState);
        groups.put(UiGroup.SETTINGS_PLAYBACK_SUBMENU, playbackRateMenu);

        // The settings menu gets a list holding only the center controls view model.
        List<BaseControlsViewModel> settingsItems = new ArrayList<>();
        settingsItems.add(controlsViewModel);

        // Settings menu
        final ControlBarViewModel settingsMenuVM = new ControlBarViewModel(config.setupEvents,
                config.playbackEvents,
                config.timeEvents,
                qualityMenu,
                captions,
                audioTracksMenu,
                playbackRateMenu,
                mainHandler,
                events,
                playerState.lifecycleOwner,
                settingsItems,
                uiState);
        groups.put(UiGroup.SETTINGS_MENU, settingsMenuVM);

        // SETTINGS_MENU is already in the map at this point. Every setter reads the entry on the
        // calling thread and posts the visibility change to the main thread.
        SettingsCallbacks settingsCallbacks = new SettingsCallbacks() {
            @Override
            public void setSettingsVisible(boolean visible) {
                BaseControlsViewModel settingsMenu = groups.get(UiGroup.SETTINGS_MENU);
                mainHandler.post(() -> {
                    if (settingsMenu != null) {
                        settingsMenu.setVisible(visible);
                    }
                });

            }

            @Override
            public void showPlaybackSubmenu() {
                BaseControlsViewModel settingsMenu = groups.get(UiGroup.SETTINGS_MENU);
                mainHandler.post(() -> {
                    if (settingsMenu != null) {
                        settingsMenu.setVisible(true);
                        ((ControlBarViewModel) settingsMenu).setUiGroup(UiGroup.SETTINGS_PLAYBACK_SUBMENU);
                    }
                });
            }

            @Override
            public boolean isSettingsVisible() {
                // Unlike the setters, this reads synchronously. A missing menu or a LiveData that
                // has no value yet both count as not visible.
                BaseControlsViewModel settings = groups.get(UiGroup.SETTINGS_MENU);
                if (settings != null) {
                    Boolean visible = settings.getVisibleData().getValue();
                    if (visible != null) {
                        return visible;
                    }
                }
                return false;
            }

            @Override
            public void showCaptionsSubmenu() {
                BaseControlsViewModel settingsMenu = groups.get(UiGroup.SETTINGS_MENU);
                mainHandler.post(() -> {
                    if (settingsMenu != null) {
                        settingsMenu.setVisible(true);
                        ((ControlBarViewModel) settingsMenu).setUiGroup(UiGroup.SETTINGS_CAPTIONS_SUBMENU);
                    }
                });
            }
        };

        // Defers to togglePlaylist, so the PLAYLIST entry, put later in this method, is resolved
        // on each toggle rather than now.
        PlaylistToggle playlistToggle = () -> {
            return togglePlaylist();
        };

        // Chapters ViewModel
        ChaptersViewModelImpl chaptersVM = new ChaptersViewModelImpl(config.setupEvents, config.timeEvents, castViewModel, settings, events);
        // CHAPTERS is put right after this object is built. Each method checks containsKey before
        // casting, so while it is absent they return defaults: an empty title, false for
        // visibility, and a list LiveData with no value (getValue is null). nextChapter then does
        // nothing.
        ChaptersCallbacks chaptersCallbacks = new ChaptersCallbacks() {
            @Override
            public LiveData getChapterTitle() {
                ChaptersViewModel chaps = groups.containsKey(UiGroup.CHAPTERS) ? ((ChaptersViewModel) groups.get(UiGroup.CHAPTERS)) : null;
                return chaps != null ? chaps.getTitleData() : new MutableLiveData<>("");
            }

            @Override
            public LiveData isChaptersVisible() {
                ChaptersViewModel chaps = groups.containsKey(UiGroup.CHAPTERS) ? ((ChaptersViewModel) groups.get(UiGroup.CHAPTERS)) : null;
                return chaps != null ? chaps.getChapterListVisibleData() : new MutableLiveData<>(false);
            }

            @Override
            public LiveData getChapterList() {
                ChaptersViewModel chaps = groups.containsKey(UiGroup.CHAPTERS) ? ((ChaptersViewModel) groups.get(UiGroup.CHAPTERS)) : null;
                return chaps != null ? chaps.getChaptersData() : new MutableLiveData<>();
            }

            @Override
            public void nextChapter() {
                ChaptersViewModel chaps = groups.containsKey(UiGroup.CHAPTERS) ? ((ChaptersViewModel) groups.get(UiGroup.CHAPTERS)) : null;
                if (chaps != null) {
                    chaps.selectNextChapter();
                }
            }
        };
        groups.put(UiGroup.CHAPTERS, chaptersVM);

        // Control bar view model
        PlayerViewModel playerViewModel = new PlayerViewModel(mainHandler,
                uiModel,
                playerState,
                events,
                player,
                playerConfig,
                config.errorEvents,
                config.fullscreenEvents,
                config.playbackEvents,
                config.bufferEvents,
                config.timeEvents,
                config.seekEvents,
                config.captionsEvents,
                config.metaEvents,
                config.setupEvents,
                chromeController,
                config.adEvents,
                playlistToggle,
                settingsCallbacks,
                settingsMenuVM,
                uiState,
                uiState,
                settings,
                controlsAutoFade,
                castController,
                playerState.lifecycleOwner,
                chaptersCallbacks,
                captionsSource,
                i18nMap);
        // The control bar is the only view model that createComponents adds to uiComponents,
        // besides storing it in the map.
        uiComponents.add(playerViewModel);
        groups.put(UiGroup.CONTROLBAR, playerViewModel);

        // Playlist menu
        List<BaseControlsViewModel> playlistGroup = new ArrayList<>();
        // The playlist view model receives the control bar, center controls and next-up card, in
        // that order.
        playlistGroup.add(playerViewModel);
        playlistGroup.add(controlsViewModel);
        playlistGroup.add(nextUpViewModel);
        groups.put(UiGroup.PLAYLIST, new NextUpViewModel2(castingSession,
                config.setupEvents,
                config.playbackEvents,
                config.playlistEvents,
                config.fullscreenEvents,
                config.timeEvents,
                playerState,
                player,
                playerState.lifecycleOwner,
                playlistGroup,
                playerConfig,
                events));

        // Casting menu ViewModel
        List<BaseControlsViewModel> castingGroup = new ArrayList<>();
        // The casting view model receives the control bar and the center controls.
        castingGroup.add(playerViewModel);
        castingGroup.add(controlsViewModel);
        CastViewModel castingViewModel = new CastViewModel(config.setupEvents, events, playerState.lifecycleOwner, castingGroup, uiState, mediaRouter, sessionManager, config.fullscreenEvents, adsEvents);
        groups.put(UiGroup.CASTING_MENU, castingViewModel);

        // Ad controls
        groups.put(UiGroup.ADS_CONTROL, new AdViewModel(castingSession, config.setupEvents, config.adEvents, config.timeEvents, config.setupEvents, castEvents, castState, playerState, uiState, new AdMetrics()));
    }

    /**
     * Walks UiGroup.values() in enum declaration order, not in the order the entries were put, and
     * attaches the config to each stored view model whose key is not in UiGroups.groups. Keys with
     * no view model are skipped. Callers go through onConfigChanged so that this runs on the main
     * thread.
     */
    public final void applyConfig(PlayerConfig config) {
        for (UiGroup key : UiGroup.values()) {
            if (!UiGroups.groups.contains(key)) {
                BaseControlsViewModel uiGroup = groups.get(key);
                if (uiGroup != null) {
                    uiGroup.attach(config);
                }
            }
        }
    }

    /**
     * The posted target of onConfigChanged; it adds nothing beyond applyConfig.
     */
    public final void applyConfigOnMain(PlayerConfig config) {
        applyConfig(config);
    }

    /**
     * Flips the playlist visibility and reports the change. If it was visible (true), it becomes
     * hidden, sendPlayInteraction is sent, and false is returned. If it was hidden (false), it
     * becomes visible, sendCompleteInteraction is sent, and true is returned. A missing view model
     * or a null visibility value leaves everything unchanged and returns false. Unlike the
     * settings callbacks, the change runs on the calling thread and is not posted.
     */
    public final boolean togglePlaylist() {
        boolean isVisible = false;
        NextUpViewModel2 playlistViewModel = (NextUpViewModel2) groups.get(UiGroup.PLAYLIST);
        if (playlistViewModel != null) {
            Boolean visible = playlistViewModel.getVisibleData().getValue();
            if (visible != null) {
                isVisible = !visible;
                playlistViewModel.setVisible(isVisible);
                if (visible) {
                    playlistViewModel.sendPlayInteraction("interaction");
                } else {
                    playlistViewModel.sendCompleteInteraction("interaction", "interaction");
                }

            }
        }
        return isVisible;
    }

    /**
     * Access to the chapters view model, with defaults when it is absent.
     */
    public interface ChaptersCallbacks {
        LiveData<Boolean> isChaptersVisible();
        LiveData<String> getChapterTitle();
        /**
         * The chapter list is raw-typed. The default returned when no chapters view model exists
         * carries no value at all, rather than an empty list.
         */
        LiveData<List> getChapterList();
        void nextChapter();
    }

    /**
     * Access to the settings menu view model.
     */
    public interface SettingsCallbacks {
        void setSettingsVisible(boolean visible);
        void showPlaybackSubmenu();
        boolean isSettingsVisible();
        void showCaptionsSubmenu();
    }

    /**
     * Implemented by a lambda in createComponents that calls togglePlaylist; the returned value is
     * the new playlist visibility.
     */
    public interface PlaylistToggle {
        boolean toggle();
    }

    /**
     * Access to the casting menu view model, with defaults when it is absent.
     */
    public interface CastingCallbacks {
        LiveData<String> getDeviceName();
        LiveData<ConnectionState> getConnectionState();
        void refreshDevices();
        void dismiss();
        /**
         * Raw-typed LiveData. The implementation returns the casting view model's play-requested
         * data, or a LiveData holding false when there is no casting menu.
         */
        LiveData isCastingVisible();
    }
}
