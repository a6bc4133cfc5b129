/*
 * Shows player and setup errors as a message and a code, and clears them when a new playlist item
 * loads. attach registers for setup errors, playback errors and playlist items and resets the
 * message to "" and the code to -1, the values that mean no error; detach unregisters the same
 * three listeners. release nulls the dispatchers, so it must follow detach and the instance cannot
 * be attached again afterwards.
 */
package com.jwplayer.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnErrorListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnPlaylistItemListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnSetupErrorListener;

import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaybackDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlayerSetupDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.events.types.CorePlayEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;

public final class ErrorMessageViewModel extends BaseControlsViewModel implements VideoPlayerEvents$OnErrorListener, VideoPlayerEvents$OnPlaylistItemListener, VideoPlayerEvents$OnSetupErrorListener {
    public PlaybackDispatcher playerEvents;
    public PlaylistDispatcher playlistEvents;
    public PlayerSetupDispatcher setupEvents;
    public MutableLiveData<String> errorMessageData;
    public MutableLiveData<Integer> errorCodeData;

    public ErrorMessageViewModel(PlayerSetupDispatcher setupSource, ControlsEventDispatcher controlsSource, PlaybackDispatcher playerSource, PlaylistDispatcher playlistSource) {
        super(controlsSource);
        this.playerEvents = playerSource;
        this.playlistEvents = playlistSource;
        this.setupEvents = setupSource;
        this.errorMessageData = new MutableLiveData<>();
        this.errorCodeData = new MutableLiveData<>();
    }

    @Override
    public final void attach(PlayerConfig config) {
        super.attach(config);
        this.setupEvents.addListener(SetupEventType.SETUP_ERROR, this);
        this.playerEvents.addListener(CorePlayEventType.ERROR, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        // These no-error values are restored by onPlaylistItem each time a new item loads.
        this.errorMessageData.setValue("");
        this.errorCodeData.setValue(-1);
    }

    @Override
    public final void detach() {
        super.detach();
        this.setupEvents.removeListener(SetupEventType.SETUP_ERROR, this);
        this.playerEvents.removeListener(CorePlayEventType.ERROR, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    @Override
    public final void release() {
        super.release();
        this.playerEvents = null;
        this.playlistEvents = null;
        this.setupEvents = null;
    }

    public final LiveData<String> getErrorMessage() {
        return this.errorMessageData;
    }

    public final LiveData<Integer> getErrorCode() {
        return this.errorCodeData;
    }

    @Override
    public final void onError(ErrorEvent errorEvent) {
        // Message and code are set before setVisible(true), so the view is made visible only after
        // both values are current.
        this.errorMessageData.setValue(errorEvent.getMessage());
        this.errorCodeData.setValue(errorEvent.getErrorCode());
        this.setVisible(true);
    }

    @Override
    public final void onSetupError(SetupErrorEvent errorEvent) {
        this.errorMessageData.setValue(errorEvent.getMessage());
        // Setup errors give their number through getCode instead of getErrorCode, but land in the
        // same LiveData as playback errors.
        this.errorCodeData.setValue(errorEvent.getCode());
        this.setVisible(true);
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent playlistItem) {
        // A new item hides the view first, then restores the no-error values.
        this.setVisible(false);
        this.errorMessageData.setValue("");
        this.errorCodeData.setValue(-1);
    }
}
