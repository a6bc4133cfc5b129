package pt.iol.maisfutebol.android.utils;

import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

public abstract class ColorUtils {
    /**
     * Fractions below 0 or above 1 clamp to an endpoint instead of extrapolating. Exactly 0 and 1
     * still go through the evaluator.
     */
    public static int interpolateColor(int currentColor, int targetColor, float fraction) {
        // If we're only starting the transition, or we're already done, make sure we use the right target color
        if (fraction < 0) {
            return currentColor;
        }
        if (fraction > 1) {
            return targetColor;
        }
        return (int) ArgbEvaluator.getInstance().evaluate(fraction, currentColor, targetColor);
    }
}
