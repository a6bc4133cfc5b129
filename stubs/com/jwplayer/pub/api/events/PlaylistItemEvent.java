// Stand-in for the video player SDK's playlist item event.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.media.playlists.PlaylistItem;

public class PlaylistItemEvent {
    private final PlaylistItem playlistItem;

    public PlaylistItemEvent(PlaylistItem playlistItem) {
        this.playlistItem = playlistItem;
    }

    /** The item that became current. */
    public PlaylistItem getPlaylistItem() {
        return playlistItem;
    }
}
