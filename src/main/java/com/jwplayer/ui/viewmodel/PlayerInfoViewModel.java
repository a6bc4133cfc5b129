/*
 * Supplies the player's info overlay: the current item's title, description and image URL, whether
 * the title and description rows show, and whether the overlay as a whole is visible. Item events
 * fill the text and image, and config flags plus fullscreen changes set the row flags. Playback,
 * buffering, cast and setup events decide overlay visibility, mostly by following the controls'
 * visibility in the player's ControlsState, or an active cast. attach must run before events
 * arrive: it resets the values, reads the flags and registers the nine listeners that detach
 * removes.
 */
package com.jwplayer.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.BeforePlayEvent;
import com.jwplayer.pub.api.events.BufferEvent;
import com.jwplayer.pub.api.events.CastEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ReadyEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.CastingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.event.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.CastEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaybackDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlayerSetupDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.CastEventType;
import com.longtailvideo.jwplayer.core.events.types.CorePlayEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.state.ControlsState;

public final class PlayerInfoViewModel
        extends BaseControlsViewModel
        implements AdvertisingEvents.OnBeforePlayListener,
        CastingEvents.OnCastListener,
        VideoPlayerEvents.OnBufferListener,
        VideoPlayerEvents.OnFullscreenListener,
        VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnPlaylistCompleteListener,
        VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnReadyListener,
        VideoPlayerEvents.OnSetupErrorListener {
    private MutableLiveData<String> title;
    private MutableLiveData<String> description;
    private MutableLiveData<String> imageUrl;
    /**
     * Title row visibility, exposed through getTitleLive; it starts from the displayTitle config
     * flag.
     */
    private MutableLiveData<Boolean> controlsVisible;
    /**
     * Description row visibility; it starts from the displayDescription config flag and is cleared
     * in fullscreen.
     */
    private MutableLiveData<Boolean> fullscreenControlsVisible;

    private CastEventDispatcher castEvents;
    private PlaybackDispatcher playEvents;
    private PlaylistDispatcher playlistEvents;
    private AdEventDispatcher beforePlayEvents;
    private PlayerSetupDispatcher readyEvents;
    private FullscreenDispatcher fullscreenEvents;

    /**
     * True while a cast session is active; the overlay then stays visible even when the controls
     * are hidden.
     */
    private boolean castActive = false;
    private boolean autoStart;
    /**
     * Config flags kept so that onFullscreen can restore the rows on leaving fullscreen.
     */
    private boolean displayTitle;
    private boolean displayDescription;
    private PlaybackController playerModel;

    /**
     * Only stores the dispatchers and player model and creates LiveData holders, which hold no
     * value until attach.
     */
    public PlayerInfoViewModel(PlaybackController playerModel,
                               PlaybackDispatcher playDispatcher,
                               PlaylistDispatcher playlistDispatcher,
                               PlayerSetupDispatcher readyDispatcher,
                               ControlsEventDispatcher eventDispatcher,
                               AdEventDispatcher beforePlayDispatcher,
                               FullscreenDispatcher fullscreenDispatcher,
                               CastEventDispatcher castDispatcher) {
        super(eventDispatcher);

        playEvents = playDispatcher;
        playlistEvents = playlistDispatcher;
        beforePlayEvents = beforePlayDispatcher;
        readyEvents = readyDispatcher;
        fullscreenEvents = fullscreenDispatcher;
        castEvents = castDispatcher;

        title = new MutableLiveData<>();
        controlsVisible = new MutableLiveData<>();
        description = new MutableLiveData<>();
        fullscreenControlsVisible = new MutableLiveData<>();
        imageUrl = new MutableLiveData<>();
        this.playerModel = playerModel;
    }

    @Override
    public final void attach(PlayerConfig config) {
        super.attach(config);
        autoStart = config.getAutostart();
        // Empty strings rather than null, matching what onPlaylistItem publishes for missing
        // fields.
        title.setValue("");
        description.setValue("");
        imageUrl.setValue("");

        displayTitle = config.getDisplayTitle();
        displayDescription = config.getDisplayDescription();
        controlsVisible.setValue(config.getDisplayTitle());
        fullscreenControlsVisible.setValue(config.getDisplayDescription());

        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        playEvents.addListener(CorePlayEventType.PLAY, this);
        playEvents.addListener(CorePlayEventType.BUFFER, this);
        readyEvents.addListener(SetupEventType.READY, this);
        readyEvents.addListener(SetupEventType.SETUP_ERROR, this);
        beforePlayEvents.addListener(AdEventType.BEFORE_PLAY, this);
        fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
        castEvents.addListener(CastEventType.CAST, this);
    }

    @Override
    public final void detach() {
        super.detach();
        playEvents.removeListener(CorePlayEventType.PLAY, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        readyEvents.removeListener(SetupEventType.READY, this);
        readyEvents.removeListener(SetupEventType.SETUP_ERROR, this);
        beforePlayEvents.removeListener(AdEventType.BEFORE_PLAY, this);
        playEvents.removeListener(CorePlayEventType.BUFFER, this);
        fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
        castEvents.removeListener(CastEventType.CAST, this);
    }

    @Override
    public final void release() {
        super.release();
        playEvents = null;
        playlistEvents = null;
        beforePlayEvents = null;
        readyEvents = null;
        fullscreenEvents = null;
        castEvents = null;
        playerModel = null;
    }

    public final LiveData<Boolean> getFullscreenControlsVisible() {
        return fullscreenControlsVisible;
    }

    /**
     * Returns the title row's visibility flag, not the title text.
     */
    public final LiveData<Boolean> getTitleLive() {
        return controlsVisible;
    }

    public final LiveData<String> getTitle() {
        return title;
    }

    public final LiveData<String> getDescription() {
        return description;
    }

    public final LiveData<String> getImageUrl() {
        return imageUrl;
    }

    @Override
    public final void onReady(ReadyEvent readyEvent) {
        // Shown at ready only when playback will not start on its own. With autostart it stays
        // hidden until a play, buffer, before-play or cast event applies the controls rule.
        setVisible(!autoStart);
    }

    @Override
    public final void onSetupError(SetupErrorEvent setupErrorEvent) {
        // A failed setup hides the overlay.
        setVisible(false);
    }

    @Override
    public final void onBuffer(BufferEvent bufferEvent) {
        // Visible while the controls are visible or a cast is active; play, before-play and most
        // cast events apply the same rule.
        setVisible(((ControlsState) playerModel.controlsState.getValue()).isVisible() || castActive);
    }

    @Override
    public final void onCast(CastEvent castEvent) {
        // A cast ending while the player is paused forces the overlay visible even with hidden
        // controls. The check reads the previous castActive value, so the flag is updated only
        // after it. Example: castActive true, event inactive, state PAUSED gives visible true and
        // castActive false.
        if (castActive && !castEvent.isActive() && playerModel.state.playerState == PlayerState.PAUSED) {
            setVisible(true);
            castActive = castEvent.isActive();
        } else {
            // Updated before recomputing, so the visibility rule sees the new cast state.
            castActive = castEvent.isActive();
            setVisible(((ControlsState) playerModel.controlsState.getValue()).isVisible() || castActive);
        }
    }

    @Override
    public final void onBeforePlay(BeforePlayEvent beforePlayEvent) {
        setVisible(((ControlsState) playerModel.controlsState.getValue()).isVisible() || castActive);
    }

    @Override
    public final void onPlay(PlayEvent playEvent) {
        setVisible(((ControlsState) playerModel.controlsState.getValue()).isVisible() || castActive);
    }

    @Override
    public final void onPlaylistComplete(PlaylistCompleteEvent playlistCompleteEvent) {
        // The overlay is hidden once the whole playlist has finished.
        setVisible(false);
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // A missing title, description or image becomes an empty string, so item events never
        // publish null.
        String playlistItemTitle = playlistItemEvent.getPlaylistItem().getTitle() == null ? "" : playlistItemEvent.getPlaylistItem().getTitle();
        String playlistItemDescription = playlistItemEvent.getPlaylistItem().getDescription() == null ? "" : playlistItemEvent.getPlaylistItem().getDescription();
        String itemImageUrl = playlistItemEvent.getPlaylistItem().getImage() == null ? "" : playlistItemEvent.getPlaylistItem().getImage();

        title.setValue(playlistItemTitle);
        description.setValue(playlistItemDescription);
        // Protocol-relative image URLs are loaded over https
        imageUrl.setValue(itemImageUrl.startsWith("//") ? ("https:" + itemImageUrl) : itemImageUrl);
    }

    @Override
    public final void onFullscreen(FullscreenEvent e) {
        // Entering fullscreen hides both rows whatever the config flags were. Leaving it restores
        // the configured flags.
        controlsVisible.setValue(!e.getFullscreen() && displayTitle);
        fullscreenControlsVisible.setValue(!e.getFullscreen() && displayDescription);
    }
}
