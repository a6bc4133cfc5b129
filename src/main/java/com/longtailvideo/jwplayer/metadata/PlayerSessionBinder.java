/*
 * Keeps one analytics listener attached to whichever player became ready last. Each ready event
 * detaches it from the previous player's wrapper, then attaches the current analyticsListener
 * value to the new one.
 */
package com.longtailvideo.jwplayer.metadata;

import androidx.media3.exoplayer.analytics.AnalyticsListener;

import com.jwplayer.ads.player.AdPlayerRegistry;
import com.longtailvideo.jwplayer.event.player.PlayerReadyEvent;

public final class PlayerSessionBinder implements AdPlayerRegistry.AdPlayerListener {

    public AdPlayerRegistry sessionRegistry;

    /**
     * Read only when a ready event arrives; changing it later does not reach a player that is
     * already attached.
     */
    public AnalyticsListener analyticsListener;

    public PlayerReadyEvent session;

    public PlayerSessionBinder(AdPlayerRegistry sessionRegistry) {
        this.sessionRegistry = sessionRegistry;
        sessionRegistry.addListener(this);
    }

    @Override
    public final void onPlayerReady(PlayerReadyEvent sessionEvent) {
        PlayerReadyEvent playerReadyEvent = this.session;
        if (playerReadyEvent != null) {
            // Detached first so the old player stops reporting once a new session begins.
            playerReadyEvent.getPlayerWrapper().setAnalyticsListener(null);
        }
        this.session = sessionEvent;
        sessionEvent.getPlayerWrapper().setAnalyticsListener(this.analyticsListener);
    }
}
