// Stand-in for the video player SDK's player: keeps the setup, the playlist, the state and the fullscreen flag, and tells the registered listeners (no decoding, no ads).
package com.jwplayer.pub.api;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.license.LicenseUtil;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class JWPlayer {
    private final Map<EventType, List<EventListener>> listeners = new EnumMap<>(EventType.class);
    private PlayerConfig config;
    private List<PlaylistItem> playlist = Collections.emptyList();
    private int playlistIndex;
    private PlayerState state = PlayerState.IDLE;
    private boolean fullscreen;

    public void addListener(EventType type, EventListener listener) {
        List<EventListener> forType = listeners.get(type);
        if (forType == null) {
            listeners.put(type, forType = new ArrayList<>());
        }
        forType.add(listener);
    }

    /**
     * Replaces the playlist and stops playback. A refused licence key ends the setup with an ERROR
     * event and leaves the playlist empty; else the first item becomes current (PLAYLIST_ITEM).
     */
    public void setup(PlayerConfig config) {
        this.config = config;
        playlist = Collections.emptyList();
        playlistIndex = 0;
        state = PlayerState.IDLE;

        String refusal = LicenseUtil.checkLicense();
        if (refusal != null) {
            fire(EventType.ERROR, new ErrorEvent(refusal, new IllegalStateException(refusal)));
            return;
        }

        playlist = config.getPlaylist();
        if (!playlist.isEmpty()) {
            fire(EventType.PLAYLIST_ITEM, new PlaylistItemEvent(playlist.get(0)));
        }
    }

    /** Starts the current item (PLAY); with no item, or while already playing, nothing happens. */
    public void play() {
        if (getCurrentPlaylistItem() != null && state != PlayerState.PLAYING) {
            PlayerState oldState = state;
            state = PlayerState.PLAYING;
            fire(EventType.PLAY, new PlayEvent(oldState));
        }
    }

    public void pause() {
        if (state == PlayerState.PLAYING || state == PlayerState.BUFFERING) {
            state = PlayerState.PAUSED;
        }
    }

    public PlayerState getState() {
        return state;
    }

    /** A change of the flag is told to the FULLSCREEN listeners; rotation is left to the app. */
    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            fire(EventType.FULLSCREEN, new FullscreenEvent(fullscreen));
        }
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public boolean isPlayingAd() {
        return false;
    }

    public int getPlaylistIndex() {
        return playlistIndex;
    }

    /** The item at index, or null when the index is outside the playlist. */
    public PlaylistItem getPlaylistItem(int index) {
        return index >= 0 && index < playlist.size() ? playlist.get(index) : null;
    }

    public PlaylistItem getCurrentPlaylistItem() {
        return getPlaylistItem(playlistIndex);
    }

    /** Calls each listener registered for the type, in order, on the caller's thread. */
    private void fire(EventType type, Object event) {
        List<EventListener> forType = listeners.get(type);
        if (forType == null) {
            return;
        }
        for (EventListener listener : new ArrayList<>(forType)) {
            switch (type) {
                case PLAYLIST_ITEM:
                    ((VideoPlayerEvents.OnPlaylistItemListener) listener).onPlaylistItem((PlaylistItemEvent) event);
                    break;
                case PLAY:
                    ((VideoPlayerEvents.OnPlayListener) listener).onPlay((PlayEvent) event);
                    break;
                case ERROR:
                    ((VideoPlayerEvents.OnErrorListener) listener).onError((ErrorEvent) event);
                    break;
                case FULLSCREEN:
                    ((VideoPlayerEvents.OnFullscreenListener) listener).onFullscreen((FullscreenEvent) event);
                    break;
                default:
                    break;
            }
        }
    }
}
