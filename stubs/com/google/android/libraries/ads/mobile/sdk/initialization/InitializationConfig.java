// Stand-in for the ads SDK's initialization settings (application id only).
package com.google.android.libraries.ads.mobile.sdk.initialization;

/**
 * The id is stored and never read, where the SDK starts up for this app id.
 */
public final class InitializationConfig {

    private final String applicationId;

    private InitializationConfig(String applicationId) {
        this.applicationId = applicationId;
    }

    public static final class Builder {

        private final String applicationId;

        public Builder(String applicationId) {
            this.applicationId = applicationId;
        }

        public InitializationConfig build() {
            return new InitializationConfig(applicationId);
        }
    }
}
