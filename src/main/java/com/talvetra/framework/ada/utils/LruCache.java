package com.talvetra.framework.ada.utils;

/**
 * A count-limited LRU cache.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }

    public final void clear() {
        evictAll();
    }
}
