/*
 * Event that carries a PlayerConfig together with the JWPlayer it concerns, which is passed to the
 * base Event; listeners read the config field.
 */
package com.jwplayer.events.seek;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.Event;

public final class PlayerConfigEvent extends Event {
    public final PlayerConfig config;

    public PlayerConfigEvent(JWPlayer player, PlayerConfig playerConfig) {
        super(player);
        this.config = playerConfig;
    }
}
