/*
 * Stand-in for the FastSave key store (com.appizona.yehiahd.fastsave.FastSave), which no registry
 * serves: a small in-memory key store. Nothing in the app writes REMOVE_ADS or
 * GOOGLE_PLAY_STORE_USER_ONLY, so both read as their defaults.
 */
package com.appizona.yehiahd.fastsave;

import java.util.HashMap;
import java.util.Map;

public class FastSave {
    private static FastSave instance;
    private final Map<String, Boolean> booleans = new HashMap<>();

    public static synchronized FastSave getInstance() {
        if (instance == null) {
            instance = new FastSave();
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = booleans.get(key);
        return value != null ? value : defaultValue;
    }
}
