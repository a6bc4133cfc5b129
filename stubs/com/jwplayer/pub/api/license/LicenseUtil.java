// Stand-in for the video player SDK's licence key holder; the key check stays in force and refuses every key.
package com.jwplayer.pub.api.license;

import android.content.Context;

public class LicenseUtil {
    private static String licenseKey;

    public void setLicenseKey(Context context, String licenseKey) {
        LicenseUtil.licenseKey = licenseKey;
    }

    /**
     * Returns null for an accepted key, else why the player refuses to set up. Keys are verified
     * by the SDK's vendor, which cannot be done here, so no key is accepted.
     */
    public static String checkLicense() {
        if (licenseKey == null || licenseKey.isEmpty()) {
            return "No license key was set";
        }
        return "The license key could not be verified";
    }
}
