// Stand-in for the video player SDK's setup configuration: a playlist and its ad schedule.
package com.jwplayer.pub.api.configuration;

import com.jwplayer.pub.api.configuration.ads.ima.ImaAdvertisingConfig;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayerConfig {
    private final List<PlaylistItem> playlist;
    private final ImaAdvertisingConfig advertisingConfig;

    private PlayerConfig(Builder builder) {
        playlist = Collections.unmodifiableList(new ArrayList<>(builder.playlist));
        // Stored but never read: JWPlayer.setup here uses only the playlist, so no ads play,
        // unlike the real player.
        advertisingConfig = builder.advertisingConfig;
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public static class Builder {
        private List<PlaylistItem> playlist = Collections.emptyList();
        private ImaAdvertisingConfig advertisingConfig;

        public Builder playlist(List<PlaylistItem> playlist) {
            this.playlist = playlist;
            return this;
        }

        public Builder advertisingConfig(ImaAdvertisingConfig advertisingConfig) {
            this.advertisingConfig = advertisingConfig;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
