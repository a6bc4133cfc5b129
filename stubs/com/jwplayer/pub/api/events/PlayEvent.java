// Stand-in for the video player SDK's play event.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.PlayerState;

public class PlayEvent {
    private final PlayerState oldState;

    public PlayEvent(PlayerState oldState) {
        this.oldState = oldState;
    }

    /** The state the player left to start playing. */
    public PlayerState getOldState() {
        return oldState;
    }
}
