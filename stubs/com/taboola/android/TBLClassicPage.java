// Stand-in for the recommendation SDK's page: builds empty recommendation units.
package com.taboola.android;

import android.content.Context;

import com.taboola.android.listeners.TBLClassicListener;

import java.util.HashMap;

public final class TBLClassicPage {

    private final String pageUrl;
    private final String pageType;

    TBLClassicPage(String pageUrl, String pageType) {
        this.pageUrl = pageUrl;
        this.pageType = pageType;
    }

    public TBLClassicPage setPageExtraProperties(HashMap<String, String> extraProperties) {
        return this;
    }

    /**
     * Uses only the context; the SDK also applies placement, mode and listener.
     */
    public TBLClassicUnit build(Context context, String placement, String mode, int placementType,
                                TBLClassicListener listener) {
        return new TBLClassicUnit(context);
    }
}
