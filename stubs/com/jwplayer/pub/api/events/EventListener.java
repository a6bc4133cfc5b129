// Stand-in for the video player SDK's listener marker; each event kind has its own listener interface.
package com.jwplayer.pub.api.events;

public interface EventListener {
}
