/*
 * Turns an array into an unmodifiable set, rejecting nulls and repeats; the backing set is
 * presized to the array length.
 */
package collections;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public abstract class ImmutableSetUtils {
    public static Set ofUnique(Object[] elements) {
        HashSet<Object> set = new HashSet<>(elements.length);
        for (Object element : elements) {
            // add returns false on a repeat, so ["a", "b", "a"] throws at the third element, and a
            // null throws NullPointerException first.
            if (!set.add(Objects.requireNonNull(element)))
                throw new IllegalArgumentException("duplicate element: " + element);
        }
        return Collections.unmodifiableSet(set);
    }
}
