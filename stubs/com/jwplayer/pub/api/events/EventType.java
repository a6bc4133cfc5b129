// Stand-in for the video player SDK's event kinds that listeners register for.
package com.jwplayer.pub.api.events;

public enum EventType {
    PLAYLIST_ITEM, PLAY, COMPLETE, ERROR, FULLSCREEN, AD_PLAY, AD_IMPRESSION, AD_CLICK, AD_COMPLETE, AD_ERROR
}
