// Stand-in for the video player SDK's ad-server configuration: the ad breaks to schedule (no ads are played).
package com.jwplayer.pub.api.configuration.ads.ima;

import com.jwplayer.pub.api.media.ads.AdBreak;

import java.util.ArrayList;
import java.util.List;

public class ImaAdvertisingConfig {
    private final List<AdBreak> schedule;

    private ImaAdvertisingConfig(List<AdBreak> schedule) {
        this.schedule = schedule;
    }

    public static class Builder {
        private List<AdBreak> schedule = new ArrayList<>();

        public Builder schedule(List<AdBreak> schedule) {
            this.schedule = new ArrayList<>(schedule);
            return this;
        }

        public ImaAdvertisingConfig build() {
            return new ImaAdvertisingConfig(schedule);
        }
    }
}
