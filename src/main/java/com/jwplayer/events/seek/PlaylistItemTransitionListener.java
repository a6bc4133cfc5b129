/*
 * Listener interface with no callback methods that only extends EventListener.
 */
package com.jwplayer.events.seek;

import com.jwplayer.pub.api.events.EventListener;

public interface PlaylistItemTransitionListener extends EventListener {
}
