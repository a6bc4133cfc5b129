/*
 * Immutable value holding a content id, the license type it came from and an expiry value, each
 * set once in the constructor.
 */
package com.longtailvideo.jwplayer.manifest;

import com.longtailvideo.jwplayer.manifest.license.LicenseType;

public final class PlaybackRecord {

    public final long expiresAt;

    public final String contentId;

    public final LicenseType source;

    public PlaybackRecord(LicenseType licenseType, String contentId, long expiresAt) {
        this.source = licenseType;
        this.contentId = contentId;
        this.expiresAt = expiresAt;
    }

}
