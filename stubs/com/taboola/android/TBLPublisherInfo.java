// Stand-in for the recommendation SDK's publisher identity.
package com.taboola.android;

public final class TBLPublisherInfo {

    private final String publisherName;

    public TBLPublisherInfo(String publisherName) {
        this.publisherName = publisherName;
    }
}
