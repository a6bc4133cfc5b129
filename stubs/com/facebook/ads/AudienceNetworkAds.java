// Stand-in for the Facebook Audience Network ads SDK: no ad service is reached, initialize is a no-op.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
