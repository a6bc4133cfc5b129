/*
 * Ties the window's keep-screen-on flag to player state. The constructor subscribes this object to
 * four player events: play and ad play set the flag, while complete and error clear it.
 */
package pt.iol.maisfutebol.android.utils;

import android.view.Window;
import android.view.WindowManager;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

/**
 * Keeps the screen on while the player plays content or an ad, and lets it turn off again once
 * playback completes or fails. It registers itself on the player when built.
 */
public class KeepScreenOnHandler implements VideoPlayerEvents.OnPlayListener,
        VideoPlayerEvents.OnCompleteListener, VideoPlayerEvents.OnErrorListener, AdvertisingEvents.OnAdPlayListener {

    public final Window window;

    public KeepScreenOnHandler(JWPlayer player, Window window) {
        // The window is assigned before the listeners are added, so a callback that arrives at
        // once already finds it.
        this.window = window;
        player.addListener(EventType.PLAY, this);
        player.addListener(EventType.COMPLETE, this);
        player.addListener(EventType.ERROR, this);
        player.addListener(EventType.AD_PLAY, this);
    }

    /**
     * Not a system wake lock: FLAG_KEEP_SCREEN_ON holds only while this window is visible, and
     * adding or clearing it again changes nothing.
     */
    public final void updateWakeLock(boolean enable) {
        if (enable) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPlay(PlayEvent playEvent) {
        updateWakeLock(true);
    }

    @Override
    public void onAdPlay(AdPlayEvent adPlayEvent) {
        updateWakeLock(true);
    }

    @Override
    public void onComplete(CompleteEvent completeEvent) {
        updateWakeLock(false);
    }

    @Override
    public void onError(ErrorEvent errorEvent) {
        updateWakeLock(false);
    }
}
