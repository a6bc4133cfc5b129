// Stand-in for the older video player API's ad break: an ad and its offset ("pre", "post" or a time).
package com.longtailvideo.jwplayer.media.ads;

public class AdBreak {
    private final String offset;
    private final Ad ad;

    public AdBreak(String offset, Ad ad) {
        this.offset = offset;
        this.ad = ad;
    }
}
