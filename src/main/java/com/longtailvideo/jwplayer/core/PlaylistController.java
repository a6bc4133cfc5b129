/*
 * Declares setting a playlist, getting a playlist item wrapper, and play and pause taking a
 * PauseReason.
 */
package com.longtailvideo.jwplayer.core;

import com.jwplayer.pub.api.PauseReason;

import java.util.List;

public interface PlaylistController {
    void setPlaylist(List list);

    PlaylistItemWrapper getPlaylistItem();

    void play();

    void pause(PauseReason pauseReason);
}
