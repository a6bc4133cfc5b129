/*
 * Converts between int arrays and Integer lists and tests membership; contains treats a null array
 * as empty, while the two converters need non-null input.
 */
package pt.iol.maisfutebol.android.utils;

import java.util.ArrayList;
import java.util.List;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean contains(int[] array, int value) {
        if (array != null) {
            for (int item : array) {
                if (item == value) {
                    return true;
                }
            }
        }
        return false;
    }

    public static List<Integer> toIntegerList(int[] array) {
        List<Integer> list = new ArrayList<>(array.length);
        for (int item : array) {
            list.add(item);
        }
        return list;
    }

    public static int[] toIntArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            // Unboxing throws NullPointerException on a null element, so the list must hold no
            // nulls.
            array[i] = list.get(i);
        }
        return array;
    }
}
