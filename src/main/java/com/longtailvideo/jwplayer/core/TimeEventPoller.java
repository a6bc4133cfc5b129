/*
 * Polls the PlayerView on a Handler loop, turning its position and duration from milliseconds into
 * seconds and dispatching a TIME event to each SeekDispatcher. tick reschedules itself every 50
 * ms, so the loop continues until something removes the pending runnable. A VAST ad break start
 * removes it and sets adBreakActive, which makes tick return early. A VAST break end clears the
 * flag and restarts the loop only for audio files. Errors cancel the pending tick, and the setup
 * event clears adBreakActive without restarting the loop.
 */
package com.longtailvideo.jwplayer.core;

import android.os.Handler;

import com.jwplayer.events.seek.PlayerConfigEvent;
import com.jwplayer.events.seek.PlayerConfigListener;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.longtailvideo.jwplayer.core.media.PlayerView;
import com.longtailvideo.jwplayer.event.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaybackDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlayerSetupDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.core.event.type.AdEventType;
import com.longtailvideo.jwplayer.core.event.type.CorePlayEventType;
import com.longtailvideo.jwplayer.core.event.type.SeekEventType;
import com.longtailvideo.jwplayer.core.event.type.SetupEventType;

public final class TimeEventPoller implements PlayerConfigListener, AdvertisingEvents.OnAdBreakEndListener, AdvertisingEvents.OnAdBreakStartListener, VideoPlayerEvents.OnErrorListener {
    /**
     * A 50 ms delay gives about 20 time events per second while the loop runs.
     */
    public final long intervalMillis = 50;

    /**
     * Each dispatcher receives the same TimeEvent instance on every tick.
     */
    public final SeekDispatcher[] listeners;

    public final Handler handler;
    public PlayerView playerController;
    public boolean adBreakActive = false;

    public final AdEventDispatcher adEvents;
    public final PlaybackDispatcher errorEvents;
    public final PlayerSetupDispatcher setupEvents;

    /**
     * One stored Runnable is used both for posting and for removeCallbacks, which only removes the
     * same instance.
     */
    public final Runnable tickRunnable = this::tick;

    public TimeEventPoller(Handler handler, SeekDispatcher[] listeners, AdEventDispatcher adEvents, PlaybackDispatcher errorEvents, PlayerSetupDispatcher setupEvents) {
      this.listeners = listeners;
      this.handler = handler;
      this.adEvents = adEvents;
      this.errorEvents = errorEvents;
      this.setupEvents = setupEvents;

      adEvents.addListener(AdEventType.AD_BREAK_START, this);
      adEvents.addListener(AdEventType.AD_BREAK_END ,this);
      errorEvents.addListener(CorePlayEventType.ERROR, this);
      setupEvents.addListener(SetupEventType.SETUP, this);
    }

    @Override
    public final void onPlayerConfig(PlayerConfigEvent playerConfigEvent) {
        // Clears the ad flag only; polling starts again only when tick is called.
        adBreakActive = false;
    }

    @Override
    public final void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        // Only VAST breaks stop polling; other ad clients leave the loop running.
        if (adBreakStartEvent.b() == AdClient.VAST) {
            handler.removeCallbacks(tickRunnable);
            this.adBreakActive = true;
        }
    }

    public final void tick() {
        // Returns without rescheduling, so the loop stays stopped during a VAST break.
        if (adBreakActive) {
            return;
        }
        // Removing any pending copy first means a direct call, as from onAdBreakEnd, does not
        // leave two loops running.
        handler.removeCallbacks(tickRunnable);

        // tick reads playerController without a null check, so it must be assigned before the
        // first tick. With no mediaItem no event is sent, but the loop still reschedules; e.g.
        // 12500 ms becomes 12.5.
        TimeEvent timeEvent = playerController.mediaItem == null ? null : new TimeEvent(playerController.player, ((double) playerController.getPositionMillis()) / 1000.0d, ((double) playerController.getDurationMillis()) / 1000.0d);
        if (timeEvent != null) {
            for (SeekDispatcher seekDispatcher : listeners) {
                seekDispatcher.dispatch(SeekEventType.TIME, timeEvent);
            }
        }
        handler.postDelayed(tickRunnable, intervalMillis);
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        if (adBreakEndEvent.b() == AdClient.VAST) {
            this.adBreakActive = false;
            PlayerView mediaPlayerController = this.playerController;
            // For anything other than an audio file, this method does not restart the loop.
            if (mediaPlayerController != null && mediaPlayerController.isAudioFile()) {
                tick();
            }
        }
    }

    @Override
    public final void onError(ErrorEvent errorEvent) {
        // Stops the pending tick but leaves adBreakActive as it was.
        handler.removeCallbacks(tickRunnable);
    }

}
