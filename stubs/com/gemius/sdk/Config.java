// Stand-in for the Gemius SDK's settings: no measurement service is reached, every setter is a no-op.
package com.gemius.sdk;

import com.gemius.sdk.usertracking.DataProcessingConsentSource;
import com.gemius.sdk.utils.Duration;

public final class Config {

    private Config() {
    }

    public static void setAppInfo(String appName, String appVersion) {
    }

    public static void setDataProcessingConsentSource(DataProcessingConsentSource source) {
    }

    public static void setCmpTimeout(Duration timeout) {
    }
}
