/*
 * Event that carries a SeekRange together with the JWPlayer it concerns, exposed as the final
 * seekRange field.
 */
package com.jwplayer.events.seek;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.ui.models.SeekRange;

public final class SeekRangeEvent extends Event {
    public final SeekRange seekRange;

    public SeekRangeEvent(JWPlayer player, SeekRange seekRange) {
        super(player);
        this.seekRange = seekRange;
    }
}
