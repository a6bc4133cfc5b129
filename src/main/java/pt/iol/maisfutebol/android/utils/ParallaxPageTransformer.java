package pt.iol.maisfutebol.android.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves one view of each page, found by its id, at half the speed of the page, so that it seems to
 * lie behind the rest while the pager scrolls.
 */
public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    private final int viewId;

    public ParallaxPageTransformer(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public void transformPage(View page, float position) {
        View view = page.findViewById(viewId);
        if (view != null && position > -1 && position < 1) {
            view.setTranslationX(-position * page.getWidth() / 2);
        }
    }
}
