// Stand-in for the older video player API's view: keeps the listeners and the state; its licence check refuses every key, so a load ends in an error and nothing plays.
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class JWPlayerView extends FrameLayout {

    private final List<AdvertisingEvents.OnBeforePlayListener> beforePlayListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnErrorListener> errorListeners = new ArrayList<>();
    private PlayerState state = PlayerState.IDLE;

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSkin(String skinUrl) {
    }

    /**
     * Tells the before-play listeners, then refuses: the licence key is verified by the player's
     * vendor, which cannot be done here, so the error listeners hear why and the state stays idle.
     */
    public void load(PlaylistItem item) {
        state = PlayerState.IDLE;
        for (AdvertisingEvents.OnBeforePlayListener listener : new ArrayList<>(beforePlayListeners)) {
            listener.onBeforePlay();
        }
        for (VideoPlayerEvents.OnErrorListener listener : new ArrayList<>(errorListeners)) {
            listener.onError("The license key could not be verified");
        }
    }

    public PlayerState getState() {
        return state;
    }

    /** In milliseconds; nothing ever plays, so always the start. */
    public long getPosition() {
        return 0;
    }

    public void seek(long position) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        beforePlayListeners.clear();
        errorListeners.clear();
    }

    public void addOnBeforePlayListener(AdvertisingEvents.OnBeforePlayListener listener) {
        beforePlayListeners.add(listener);
    }

    public void addOnErrorListener(VideoPlayerEvents.OnErrorListener listener) {
        errorListeners.add(listener);
    }

    /** The listeners below hear of playback and ads, which never start here. */
    public void addOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
    }

    public void addOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
    }

    public void addOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
    }

    public void addOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
    }

    public void addOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListener listener) {
    }

    public void addOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListener listener) {
    }

    public void addOnAdErrorListener(AdvertisingEvents.OnAdErrorListener listener) {
    }
}
