/*
 * Static list helpers: copying a RecyclerView SortedList into a plain list in index order, and a
 * null-or-empty test for any collection.
 */
package pt.iol.maisfutebol.android.models.utils;

import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SortedListUtils {

    /**
     * Private so the class is never instantiated.
     */
    private SortedListUtils() {
    }

    /**
     * The items of a sorted list, in its order, as a plain list.
     */
    public static <T> List<T> convertToList(SortedList<T> sortedList) {
        List<T> list = new ArrayList<>();
        // A null sorted list gives an empty list, never null.
        if (sortedList != null) {
            for (int i = 0; i < sortedList.size(); i++) {
                list.add(sortedList.get(i));
            }
        }
        return list;
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
