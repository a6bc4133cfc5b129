// Stand-in for the ads SDK's ad request. Targeting and extras are accepted and dropped: no ad server is asked.
package com.google.android.libraries.ads.mobile.sdk.common;

import android.os.Bundle;

import java.util.List;

public class AdRequest {

    private final String adUnitId;

    protected AdRequest(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public static class Builder {

        protected final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder putAdSourceExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public Builder putCustomTargeting(String key, String value) {
            return this;
        }

        public Builder putCustomTargeting(String key, List<String> values) {
            return this;
        }

        /**
         * The keyword is dropped as well, where the SDK sends it with the request.
         */
        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(adUnitId);
        }
    }
}
