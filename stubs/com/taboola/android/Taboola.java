// Stand-in for the recommendation SDK's entry point: no recommendation service is reached.
package com.taboola.android;

public final class Taboola {

    private Taboola() {
    }

    public static void init(TBLPublisherInfo info) {
    }

    public static TBLClassicPage getClassicPage(String pageUrl, String pageType) {
        return new TBLClassicPage(pageUrl, pageType);
    }
}
