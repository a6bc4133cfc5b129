/*
 * Turns a scroll distance in pixels into fade alphas for a toolbar drawn over a 16:9 header. Each
 * method divides the distance by a span: header height minus the action bar and status bar
 * heights. It then clamps the result to 0..1 and applies an accelerating curve, so the alpha stays
 * low until near the end of the span. The title's distance is scaled by 1.1 so it fades sooner,
 * and the icon's by 0.9 so it fades later.
 */
package pt.iol.maisfutebol.android.ui.helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.math.MathUtils;

import pt.iol.maisfutebol.android.R;

public class FadeToolbarMathHelper extends ContextWrapper {

    public Interpolator titleInterpolator = new AccelerateInterpolator(4.0f);
    public Interpolator toolbarInterpolator = new AccelerateInterpolator(4.0f);

    public FadeToolbarMathHelper(Context context) {
        super(context);
    }

    public float getTitleAlpha(int diff) {
        float frameReduction = 1.1f;
        // E.g. with a header of 607, an action bar of 147 and a status bar of 60, the span is 400.
        // A diff of 200 becomes 220, giving 0.55 before the curve.
        diff = (int) (diff * frameReduction);
        int heroHeight = getHeroHeight() - getActionBarSize() - getStatusBarHeight();
        float alpha = (float) diff / heroHeight;
        alpha = MathUtils.clamp(alpha, 0.0f, 1.0f);
        return toolbarInterpolator.getInterpolation(alpha);
    }

    public float getToolbarAlpha(int diff) {
        int heroHeight = getHeroHeight() - getActionBarSize() - getStatusBarHeight();
        float alpha = (float) diff / heroHeight;
        alpha = MathUtils.clamp(alpha, 0.0f, 1.0f);
        return titleInterpolator.getInterpolation(alpha);
    }

    public float getIconAlpha(int diff) {
        diff = (int) (diff * 0.9f);
        return getToolbarAlpha(diff);
    }

    public int getActionBarSize() {
        TypedValue tv = new TypedValue();
        int[] abSzAttr = new int[1];
        abSzAttr[0] = R.attr.actionBarSize;

        TypedArray array = obtainStyledAttributes(tv.data, abSzAttr);
        // The result is -1 when the attribute has no value.
        int actionBarSize = array.getDimensionPixelSize(0, -1);
        array.recycle();
        return actionBarSize;
    }

    // Height of a 16:9 area spanning the screen width
    public int getHeroHeight() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // E.g. a width of 1080 gives 607.5, which is truncated to 607.
        return (int) (displayMetrics.widthPixels / 1.7777777777777777);
    }

    public int getStatusBarHeight() {
        return getResources().getDimensionPixelSize(R.dimen.statusbar_height);
    }
}
