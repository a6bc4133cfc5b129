package pt.iol.maisfutebol.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps values by key in memory and, as JSON, in the "MFDataCache" preferences file, so they
 * survive a restart (the user profile lives under "cp_user_profile").
 */
public class DataCache {

    private final SharedPreferences storage;
    private final Gson gson = new Gson();
    private final Map<String, Object> memory = new HashMap<>();

    public DataCache(Context context) {
        this.storage = context.getSharedPreferences("MFDataCache", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public synchronized <T> T get(String key, Class<T> type) {
        Object value = memory.get(key);
        if (type.isInstance(value)) {
            return type.cast(value);
        }
        String json = storage.getString(key, null);
        if (json == null) {
            return null;
        }
        T stored = gson.fromJson(json, type);
        memory.put(key, stored);
        return stored;
    }

    public synchronized void put(String key, Object value) {
        memory.put(key, value);
        storage.edit().putString(key, gson.toJson(value)).apply();
    }

    public synchronized void clear() {
        memory.clear();
        storage.edit().clear().apply();
    }
}
