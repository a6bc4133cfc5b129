// Stand-in for the recommendation SDK's unit view: the service can't be reached, so it stays empty.
package com.taboola.android;

import android.content.Context;
import android.widget.FrameLayout;

public final class TBLClassicUnit extends FrameLayout {

    TBLClassicUnit(Context context) {
        super(context);
    }

    public void fetchContent() {
    }
}
