// Stand-in for the older video player API's ad: the client that plays it and its tag address.
package com.longtailvideo.jwplayer.media.ads;

public class Ad {
    private final AdSource source;
    private final String tag;

    public Ad(AdSource source, String tag) {
        this.source = source;
        this.tag = tag;
    }
}
