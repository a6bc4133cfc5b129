package pt.iol.maisfutebol.android.utils;

import android.text.Html;

import java.text.Normalizer;
import java.util.Locale;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The text for a translation key. The app ships its texts as resources, so the bundled
     * resource string that the caller passes is the text.
     */
    public static String getLocalizedString(String key, String fallback) {
        return fallback;
    }

    public static String getLocalizedFormattedString(String key, String fallback, Object... args) {
        return String.format(Locale.getDefault(), getLocalizedString(key, fallback), args);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * Push texts may carry HTML entities and markup: the plain text they stand for.
     */
    public static String format(String text) {
        return Html.fromHtml(nullToEmpty(text)).toString().trim();
    }

    /**
     * Removes accents: "Benfica São" becomes "Benfica Sao".
     */
    public static String normalize(String text) {
        return Normalizer.normalize(nullToEmpty(text), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * Lower case, no accents or punctuation, words joined by dashes: "Vitória SC" becomes "vitoria-sc".
     */
    public static String slugify(String text) {
        return normalize(text).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9\\s-]", "").trim().replaceAll("[\\s-]+", "-");
    }
}
