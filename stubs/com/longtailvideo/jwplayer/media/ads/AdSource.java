// Stand-in for the older video player API's ad client kinds.
package com.longtailvideo.jwplayer.media.ads;

public enum AdSource {
    IMA, VAST
}
