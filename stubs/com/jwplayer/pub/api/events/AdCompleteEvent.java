// Stand-in for the video player SDK's ad complete event.
package com.jwplayer.pub.api.events;

public class AdCompleteEvent {
    private final String tag;
    private final String creativeType;

    public AdCompleteEvent(String tag, String creativeType) {
        this.tag = tag;
        this.creativeType = creativeType;
    }

    public String getTag() {
        return tag;
    }

    public String getCreativeType() {
        return creativeType;
    }
}
