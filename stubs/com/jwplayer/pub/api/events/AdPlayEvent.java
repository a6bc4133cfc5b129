// Stand-in for the video player SDK's ad play event.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.PlayerState;

public class AdPlayEvent {
    private final PlayerState oldState;

    public AdPlayEvent(PlayerState oldState) {
        this.oldState = oldState;
    }

    /** The state the player left to start the ad. */
    public PlayerState getOldState() {
        return oldState;
    }
}
