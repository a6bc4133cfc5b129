package pt.iol.maisfutebol.android.managers.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.FontRes;

import pt.iol.maisfutebol.android.R;

/**
 * Each constant wraps one font resource; the typeface is loaded lazily through FontManager and
 * cached there.
 */
public enum Font {
    ARCHIVO_MEDIUM(R.font.archivo_medium),
    ARCHIVO_REGULAR(R.font.archivo_regular),
    ARCHIVO_CONDENSED(R.font.archivo_condensed),
    ARCHIVO_BOLD(R.font.archivo_bold),
    ARCHIVO_SEMIBOLD(R.font.archivo_semibold),
    ARCHIVO_BLACK(R.font.archivo_black),
    ARCHIVO_LIGHT(R.font.archivo_light);


    @FontRes
    private int fontResId = 0;
    private String fontFamily;

    Font(@FontRes int fontResId) {
        this.fontResId = fontResId;
    }

    /**
     * Return array with all fonts of this app
     */
    public static Font[] getAllFonts() {
        // Builds a new array on every call, so callers may modify it without affecting other
        // callers.
        return new Font[]{
                ARCHIVO_MEDIUM, ARCHIVO_REGULAR, ARCHIVO_CONDENSED, ARCHIVO_BOLD, ARCHIVO_SEMIBOLD, ARCHIVO_BLACK, ARCHIVO_LIGHT
        };
    }

    public Typeface getTypeface(Context context) {

        if (!TextUtils.isEmpty(fontFamily)) {
            return FontManager.getTypefaceByName(fontFamily);
        } else {
            // Loads by resource id; FontManager keeps one Typeface per id, so repeated calls reuse
            // it.
            return FontManager.loadFont(fontResId, context);
        }
    }

    /**
     * Given an instance of a  TextView. apply this font
     *
     * @param textView the text view on which the font will be set
     */
    public void applyToView(TextView textView) {
        Context context = textView.getContext();
        // Resolves the typeface with the view's own context.
        textView.setTypeface(getTypeface(context));
    }
}
