/*
 * Keeps decoded beans in a process-wide LRU map keyed by saveId, each stamped with the time it was
 * stored. One read-write lock guards the map: get and getTimestamp share the read lock, while put,
 * remove and clear take the write lock. putWithMerge can fold new fields into the bean already
 * cached, using the generated merger from AdaMergeUtils. clear also sets two directory fields of
 * AdaFileCacheUtil to null, under that class's own write lock.
 */
package com.talvetra.framework.ada;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.talvetra.framework.ada.utils.LruCache;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AdaMemoryCacheUtil {

    /**
     * Built with a capacity argument of 100 << 1, that is 200.
     */
    private static final LruCache<String, TimestampObject> sCache = new LruCache<>(100 << 1);
    private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private static final Lock READ_LOCK = lock.readLock();
    private static final Lock WRITE_LOCK = lock.writeLock();

    public static <Bean> void put(@NonNull String saveId, @NonNull Bean data, @NonNull Class<Bean> pojoClazz) {
        putWithMerge(saveId, data, pojoClazz, true);
    }

    /**
     * With doMerge, the new data's fields are merged into the cached bean, and that cached
     * instance is what gets stored. If merging fails, the error is only logged, and the new data
     * is stored in place of the old bean.
     */
    public static <Bean> void putWithMerge(@NonNull String saveId, @NonNull Bean data, @NonNull Class<Bean> pojoClazz, boolean doMerge) {
        WRITE_LOCK.lock();
        try {
            if (doMerge) {
                // This get takes the read lock while the write lock is already held.
                // ReentrantReadWriteLock lets the thread holding the write lock also acquire the
                // read lock, so the call does not block.
                Bean cache = get(saveId);
                if (cache != null && AdaMergeUtils.mergeGenerated(data, cache, pojoClazz)) {
                    data = cache;
                }
            }

            // Every put replaces the entry and resets its timestamp to now, even when the merged
            // bean is the same instance that was already cached.
            sCache.put(saveId, new TimestampObject<>(data, System.currentTimeMillis()));
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    @Nullable
    public static <Bean> Bean get(@NonNull String saveId) {
        READ_LOCK.lock();
        try {
            // The cast is unchecked, so asking for the wrong Bean type for this saveId fails only
            // later, as a ClassCastException where the caller uses the result.
            TimestampObject<Bean> result = (TimestampObject<Bean>) sCache.get(saveId);
            return result == null ? null : result.data;
        } finally {
            READ_LOCK.unlock();
        }
    }

    public static void remove(@NonNull String saveId) {
        WRITE_LOCK.lock();
        try {
            sCache.remove(saveId);
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    public static long getTimestamp(String saveId) {
        TimestampObject object;
        READ_LOCK.lock();
        try {
            object = sCache.get(saveId);
        } finally {
            READ_LOCK.unlock();
        }
        // -1 marks a saveId that has no entry, whether it was never stored, was removed or was
        // evicted.
        if (object != null) {
            return object.timestamp;
        }else {
            return -1L;
        }
    }

    /**
     * Pairs a cached bean with the time it was stored, in epoch milliseconds as read back by
     * getTimestamp.
     */
    static class TimestampObject<T> {

        T data;
        long timestamp;

        TimestampObject(T data, long timestamp) {
            this.data = data;
            this.timestamp = timestamp;
        }
    }

    public static void clear() {
        WRITE_LOCK.lock();
        try {
            sCache.evictAll();
        } finally {
            WRITE_LOCK.unlock();
        }
        // The second lock is taken only after the memory lock is released, so the two locks are
        // never held together here.
        AdaFileCacheUtil.WRITE_LOCK.lock();
        try {
            AdaFileCacheUtil.secondaryDir = null;
            AdaFileCacheUtil.cacheDir = null;
        } finally {
            AdaFileCacheUtil.WRITE_LOCK.unlock();
        }
    }
}
