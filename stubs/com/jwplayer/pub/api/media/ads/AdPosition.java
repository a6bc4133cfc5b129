// Stand-in for the video player SDK's ad positions within an item.
package com.jwplayer.pub.api.media.ads;

public enum AdPosition {
    PRE, MID, POST
}
