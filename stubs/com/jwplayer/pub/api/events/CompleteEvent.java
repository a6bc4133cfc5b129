// Stand-in for the video player SDK's item complete event.
package com.jwplayer.pub.api.events;

public class CompleteEvent {
}
