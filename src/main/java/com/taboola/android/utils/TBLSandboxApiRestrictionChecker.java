/*
 * Reports and tests the AdServices SDK extension level, combining the device release, a
 * caller-given API level and a minimum extension version of 4.
 */
package com.taboola.android.utils;

import android.os.Build;
import android.os.ext.SdkExtensions;

public abstract class TBLSandboxApiRestrictionChecker {
    public static int a() {
        return (Build.VERSION.SDK_INT >= 30) ? SdkExtensions.getExtensionVersion(
                SdkExtensions.AD_SERVICES) : -1;
    }

    /**
     * The device release is checked first, so d, which reads the extension version, runs only on
     * Android 12 or later.
     */
    public static boolean b(int androidAPI) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && c(
                androidAPI) && d(4);
    }

    public static boolean c(int androidAPI) {
        return androidAPI >= Build.VERSION_CODES.S;
    }

    public static boolean d(int extensionVersion) {
        return SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES) >= extensionVersion;
    }
}
