// Stand-in for the video player SDK's ad impression event.
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.media.ads.AdPosition;

public class AdImpressionEvent {
    private final String tag;
    private final String creativeType;
    private final AdPosition adPosition;

    public AdImpressionEvent(String tag, String creativeType, AdPosition adPosition) {
        this.tag = tag;
        this.creativeType = creativeType;
        this.adPosition = adPosition;
    }

    public String getTag() {
        return tag;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }
}
