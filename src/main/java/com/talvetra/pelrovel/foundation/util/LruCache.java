package com.talvetra.pelrovel.foundation.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache that holds up to maxSize (as weighed by sizeOf) and drops the least recently used
 * entries first.
 */
public class LruCache<K, V> {

    private final LinkedHashMap<K, V> map;
    private int size;
    private int maxSize;

    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
    }

    public final synchronized V get(K key) {
        return map.get(key);
    }

    public final synchronized V put(K key, V value) {
        V previous = map.put(key, value);
        size += sizeOf(key, value);
        if (previous != null) {
            size -= sizeOf(key, previous);
        }
        trimToSize(maxSize);
        return previous;
    }

    public final synchronized V remove(K key) {
        V previous = map.remove(key);
        if (previous != null) {
            size -= sizeOf(key, previous);
        }
        return previous;
    }

    public final synchronized void evictAll() {
        trimToSize(-1);
    }

    private void trimToSize(int max) {
        while (size > max && !map.isEmpty()) {
            Map.Entry<K, V> eldest = map.entrySet().iterator().next();
            map.remove(eldest.getKey());
            size -= sizeOf(eldest.getKey(), eldest.getValue());
        }
    }

    /**
     * The weight of one entry; 1 unless a subclass says otherwise.
     */
    protected int sizeOf(K key, V value) {
        return 1;
    }
}
