// Stand-in for the tag-manager SDK (not served by any registry): the data layer keeps the values and events pushed to it; no tag reads them here.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {

    private static final String EVENT_KEY = "event";
    private final Map<String, Object> values = new HashMap<>();

    DataLayer() {
    }

    /** Pairs of key and value, as {@code mapOf("screenName", name)}. */
    public static Map<String, Object> mapOf(Object... objects) {
        if (objects.length % 2 != 0) {
            throw new IllegalArgumentException("odd number of arguments");
        }
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < objects.length; i += 2) {
            map.put(String.valueOf(objects[i]), objects[i + 1]);
        }
        return map;
    }

    public synchronized void push(String key, Object value) {
        values.put(key, value);
    }

    public synchronized void pushEvent(String eventName, Map<String, ?> update) {
        values.putAll(update);
        values.put(EVENT_KEY, eventName);
    }
}
