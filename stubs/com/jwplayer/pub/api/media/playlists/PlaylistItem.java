// Stand-in for the video player SDK's playlist entry: a media file with its title, description, id and poster image.
package com.jwplayer.pub.api.media.playlists;

/**
 * The file, description and image are stored but cannot be read back in this stub, unlike the
 * SDK's PlaylistItem, which has getters for them.
 */
public class PlaylistItem {
    private final String file;
    private final String title;
    private final String description;
    private final String mediaId;
    private final String image;

    private PlaylistItem(Builder builder) {
        file = builder.file;
        title = builder.title;
        description = builder.description;
        mediaId = builder.mediaId;
        image = builder.image;
    }

    public String getTitle() {
        return title;
    }

    public String getMediaId() {
        return mediaId;
    }

    public static class Builder {
        private String file;
        private String title;
        private String description;
        private String mediaId;
        private String image;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder mediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(this);
        }
    }
}
