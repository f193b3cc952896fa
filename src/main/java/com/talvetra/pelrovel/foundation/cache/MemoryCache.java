package com.talvetra.pelrovel.foundation.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide values by key, kept for the life of the process. Null values are not stored.
 */
public class MemoryCache {

    private static final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public static Object get(String key) {
        return key == null ? null : values.get(key);
    }

    public static void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public static boolean contains(String key) {
        return key != null && values.containsKey(key);
    }

    public static void remove(String key) {
        if (key != null) {
            values.remove(key);
        }
    }
}
