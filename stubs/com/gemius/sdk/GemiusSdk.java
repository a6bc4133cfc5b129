// Stand-in for the Gemius audience-measurement SDK: no measurement service is reached, init is a no-op.
package com.gemius.sdk;

import android.content.Context;

public final class GemiusSdk {

    private GemiusSdk() {
    }

    public static void init(Context context) {
    }
}
