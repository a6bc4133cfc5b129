/*
 * Keeps the audio-track submenu in step with the player. Track-list events fill the items LiveData
 * and put the current entry into state, track-change events move state to the entry at the
 * reported index, and playlist-item events clear both. A user's choice goes through selectTrack,
 * which finds the track in the current list and passes its position to the AudioTrackController.
 * menuVisible, returned by getLiveData, is worked out from the size of the list and is false after
 * attach until a list with more than one track arrives.
 */
package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.controller.AudioTrackController;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AudioTrackChangedEvent;
import com.jwplayer.pub.api.events.AudioTracksEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.ui.AutoHideListener;
import com.longtailvideo.jwplayer.event.dispatch.AudioEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AudioEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;

import java.util.List;

public final class AudioTracksViewModel extends GroupViewModel<AudioTrack> implements
        VideoPlayerEvents.OnAudioTrackChangedListener,
        VideoPlayerEvents.OnAudioTracksListener,
        VideoPlayerEvents.OnPlaylistItemListener {
    public AudioEventDispatcher playerEvents;
    public PlaylistDispatcher playlistEvents;
    public AudioTrackController audioTrackController;
    /**
     * Menu visibility. It has no value until attach sets it false, and each event handler works it
     * out again from the current items.
     */
    public MutableLiveData<Boolean> menuVisible = new MutableLiveData<>();

    public AudioTracksViewModel(AudioEventDispatcher playerEvents,
                                PlaylistDispatcher playlistEvents,
                                ControlsEventDispatcher controlsEvents,
                                AutoHideListener autoHideListener,
                                AudioTrackController audioTrackController) {
        super(controlsEvents, UiGroup.SETTINGS_AUDIOTRACKS_SUBMENU, autoHideListener);
        this.playerEvents = playerEvents;
        this.playlistEvents = playlistEvents;
        this.audioTrackController = audioTrackController;
    }

    /**
     * True only for a non-null list with at least two tracks, so a single track or an empty list
     * keeps the menu hidden.
     */
    private boolean hasMultipleTracks() {
        return items.getValue() != null && items.getValue().size() > 1;
    }

    @Override
    public final void onAudioTrackChanged(@NonNull AudioTrackChangedEvent event) {
        int index = event.getCurrentTrack();
        List<AudioTrack> options = items.getValue();
        @Nullable AudioTrack current;
        // A negative or out-of-range index, or a track change before any list arrives, gives no
        // current track. With two tracks, index 1 picks the second and index 2 gives null.
        if (options != null && index < options.size() && index >= 0) {
            current = options.get(index);
        }
        else {
            current = null;
        }
        // The menu is hidden whenever the reported track is unknown, even if several tracks are
        // listed.
        menuVisible.setValue(current != null && hasMultipleTracks());
        state.setValue(current);
    }

    @Override
    public final void onAudioTracks(@NonNull AudioTracksEvent event) {
        items.setValue(event.getAudioTracks());
        // The event's current-track index is used directly against the event's own list. The list
        // is stored first so that hasMultipleTracks below sees it.
        if (!event.getAudioTracks().isEmpty()) {
            state.setValue(event.getAudioTracks().get(event.getCurrentTrack()));
        }
        else {
            state.setValue(null);
        }
        menuVisible.setValue(hasMultipleTracks());
    }

    @Override
    public final void onPlaylistItem(@NonNull PlaylistItemEvent event) {
        // A new playlist item makes the previous item's tracks stale, so the list, the selection
        // and the menu all reset until the next track-list event.
        items.setValue(null);
        state.setValue(null);
        menuVisible.setValue(false);
    }

    public final void selectTrack(AudioTrack track) {
        onDataChanged(track);
        List<AudioTrack> options = items.getValue();

        // The controller is addressed by position in the current list, found with equals. A track
        // not in the list, or no list at all, still goes to onDataChanged but sends nothing to the
        // controller. With tracks [A, B], choosing B calls selectIndex(1).
        Integer index = options != null && options.contains(track) ? options.indexOf(track) : null;
        if (index != null) {
            audioTrackController.selectIndex(index);
        }
    }

    @Override
    public final void release() {
        super.release();
        // attach, detach and selectTrack dereference these fields, so the model cannot be used
        // again after release.
        playerEvents = null;
        playlistEvents = null;
        audioTrackController = null;
    }

    @Override
    public final LiveData<Boolean> getLiveData() {
        return menuVisible;
    }

    @Override
    public final void attach(@NonNull PlayerConfig playerConfig) {
        super.attach(playerConfig);
        playerEvents.addListener(AudioEventType.AUDIO_TRACKS, this);
        playerEvents.addListener(AudioEventType.AUDIO_TRACK_CHANGED, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        // The menu starts hidden on each attach until a track-list event supplies more than one
        // track.
        menuVisible.setValue(false);
    }

    @Override
    public final void detach() {
        super.detach();
        // Unregisters the same three listeners that attach added. items and state keep their last
        // values.
        playerEvents.removeListener(AudioEventType.AUDIO_TRACK_CHANGED, this);
        playerEvents.removeListener(AudioEventType.AUDIO_TRACKS, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }
}
