// Stand-in for the Fabric kit loader: no crash-reporting service is reached, so there is nothing to start.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
