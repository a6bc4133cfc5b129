/*
 * Listener contract that receives a PlayerConfigEvent through onPlayerConfig.
 */
package com.jwplayer.events.seek;

import com.jwplayer.pub.api.events.EventListener;

public interface PlayerConfigListener extends EventListener {
    void onPlayerConfig(PlayerConfigEvent playerConfigEvent);
}
