/*
 * Bundles four collaborators, a PlaybackController, a PlayerConfigHolder, an AdPlayerRegistry and
 * a ViewController, into one object with final public fields, so they can be handed around
 * together. The constructor only stores each argument.
 */
package com.longtailvideo.jwplayer.core;

import com.jwplayer.player.PlayerConfigHolder;
import com.jwplayer.player.ViewController;
import com.jwplayer.player.ads.AdPlayerRegistry;

public final class Dependencies {
    public final PlaybackController eventBus;
    public final PlayerConfigHolder playerConfig;
    public final AdPlayerRegistry adConfig;
    public final ViewController view;

    public Dependencies(PlaybackController eventDispatcherCluster, PlayerConfigHolder playerConfigHolder, AdPlayerRegistry adConfig, ViewController viewController) {
        this.view = viewController;
        this.playerConfig = playerConfigHolder;
        this.adConfig = adConfig;
        this.eventBus = eventDispatcherCluster;
    }
}
