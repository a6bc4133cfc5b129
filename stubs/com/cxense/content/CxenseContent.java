// Stand-in for the Cxense content SDK: no recommendation or tracking service is reached; page views are dropped and no page is recommended.
package com.cxense.content;

import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CxenseContent {

    private CxenseContent() {
    }

    public static void init(Context context) {
    }

    public static void trackPageView(String url, String referrer) {
    }

    /** The pages recommended beside the page at url, each with its "id", "title" and "url". */
    public static List<Map<String, String>> getRecommendations(String url, String referrer) {
        return Collections.emptyList();
    }
}
