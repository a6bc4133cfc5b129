package pt.iol.maisfutebol.android.managers.fonts;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import java.util.Hashtable;

public abstract class FontManager {

    /** Hashtable for saving loaded fonts */
    public static final Hashtable cache = new Hashtable();

    /**
     * Loads a font resource by its id
     * and returns it as a Typeface
     *
     * @param id      id of the font to load
     * @param context a valid context
     * @return a Typeface with the given id
     */
    public static Typeface loadFont(int id, Context context) {
        // Holding the cache lock keeps the check and the put together, so each font is created at
        // most once.
        synchronized (cache) {
            // Ids are stored as decimal strings, e.g. id 42 becomes key "42".
            String key = Integer.valueOf(id).toString();

            if (!cache.containsKey(key)) {

                Typeface typeface = ResourcesCompat.getFont(context, id);
                cache.put(key, typeface);

            }

            return (Typeface) cache.get(key);
        }
    }

    public static Typeface getTypefaceByName(String fontFamily) {

        synchronized (cache) {

            // Named families share the same table, keyed by the family name itself.
            if (!cache.containsKey(fontFamily)) {

                Typeface typeface = Typeface.create(fontFamily, Typeface.NORMAL);
                cache.put(fontFamily, typeface);
            }

            return (Typeface) cache.get(fontFamily);
        }
    }


}
