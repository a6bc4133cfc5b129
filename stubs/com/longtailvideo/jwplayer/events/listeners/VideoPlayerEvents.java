// Stand-in for the older video player API's playback listener types.
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.core.PlayerState;

public interface VideoPlayerEvents {

    interface OnPlayListener {
        void onPlay(PlayerState oldState);
    }

    interface OnPauseListener {
        void onPause(PlayerState oldState);
    }

    interface OnCompleteListener {
        void onComplete();
    }

    interface OnErrorListener {
        void onError(String message);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }
}
