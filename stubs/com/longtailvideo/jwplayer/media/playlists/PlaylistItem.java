// Stand-in for the older video player API's playlist item: a media file and its ad schedule.
package com.longtailvideo.jwplayer.media.playlists;

import com.longtailvideo.jwplayer.media.ads.AdBreak;

import java.util.ArrayList;
import java.util.List;

/**
 * File and schedule have no getters in this stub, unlike the older API's class.
 */
public class PlaylistItem {
    private final String file;
    private final List<AdBreak> adSchedule;

    private PlaylistItem(Builder builder) {
        file = builder.file;
        adSchedule = builder.adSchedule;
    }

    public static class Builder {
        private String file;
        private List<AdBreak> adSchedule = new ArrayList<>();

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder adSchedule(List<AdBreak> adSchedule) {
            this.adSchedule = new ArrayList<>(adSchedule);
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(this);
        }
    }
}
