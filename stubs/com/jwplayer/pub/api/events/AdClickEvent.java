// Stand-in for the video player SDK's ad click event.
package com.jwplayer.pub.api.events;

public class AdClickEvent {
    private final String tag;
    private final String client;

    public AdClickEvent(String tag, String client) {
        this.tag = tag;
        this.client = client;
    }

    public String getTag() {
        return tag;
    }

    /** The ad client that served the ad. */
    public String getClient() {
        return client;
    }
}
