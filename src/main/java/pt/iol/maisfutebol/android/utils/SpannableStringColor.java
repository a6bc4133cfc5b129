/*
 * Wraps a string in a SpannableStringBuilder and sets foreground color spans on substrings of it.
 * colorize returns a new wrapper that shares the same Spannable, so chained calls all add spans to
 * one object, which toSpan or colorizeAll hands out.
 */
package pt.iol.maisfutebol.android.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpannableStringColor {

    private final Spannable colorizedString;
    private final String text;

    public SpannableStringColor(String text) {
        this.text = text;
        colorizedString = new SpannableStringBuilder(text);
    }

    private SpannableStringColor(Spannable spannableString, String text) {
        this.text = text;
        colorizedString = spannableString;
    }

    public Spannable colorizeAll(int color, String... textos) {
        for (String toColorize: textos) {
            // Only the first occurrence is colored, since indexOf finds one match; for "Benfica
            // 2-1 Porto" and "Porto" the span covers 12 to 17, and a substring that isn't found is
            // skipped.
            int index = text.indexOf(toColorize);
            if (index > -1)
                colorizedString.setSpan(new ForegroundColorSpan(color), index, index + toColorize.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return colorizedString;
    }

    public SpannableStringColor colorize(int color, String toColorize) {
        int index = text.indexOf(toColorize);
        if (index > -1)
            colorizedString.setSpan(new ForegroundColorSpan(color), index, index + toColorize.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return new SpannableStringColor(colorizedString, text);
    }

    public Spannable toSpan() {
        return colorizedString;
    }

}
