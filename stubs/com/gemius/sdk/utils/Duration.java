// Stand-in for the Gemius SDK's duration value.
package com.gemius.sdk.utils;

import java.util.concurrent.TimeUnit;

public final class Duration {

    private final long millis;

    private Duration(long millis) {
        this.millis = millis;
    }

    public static Duration of(long amount, TimeUnit unit) {
        return new Duration(unit.toMillis(amount));
    }
}
