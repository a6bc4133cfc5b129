/*
 * Wraps one element in a one-item array and returns an unmodifiable set; a null element throws.
 */
package singletons;

import collections.ImmutableSetUtils;

import java.util.Set;

public abstract class SingletonSets {
    public static Set of(Object element) {
        return ImmutableSetUtils.ofUnique(new Object[] {element});
    }
}
