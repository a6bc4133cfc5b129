// Stand-in for the video player SDK's playback listener interfaces.
package com.jwplayer.pub.api.events.listeners;

import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;

public interface VideoPlayerEvents {

    interface OnPlaylistItemListener extends EventListener {
        void onPlaylistItem(PlaylistItemEvent playlistItemEvent);
    }

    interface OnPlayListener extends EventListener {
        void onPlay(PlayEvent playEvent);
    }

    /**
     * Never called here: JWPlayer.fire() skips COMPLETE; the real player calls it when an item
     * ends.
     */
    interface OnCompleteListener extends EventListener {
        void onComplete(CompleteEvent completeEvent);
    }

    interface OnErrorListener extends EventListener {
        void onError(ErrorEvent errorEvent);
    }

    interface OnFullscreenListener extends EventListener {
        void onFullscreen(FullscreenEvent fullscreenEvent);
    }
}
