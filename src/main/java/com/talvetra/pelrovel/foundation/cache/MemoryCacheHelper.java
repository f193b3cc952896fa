/*
 * Exposes one key of the shared MemoryCache as an ICache and guards reads and writes with a
 * read-write lock held by this instance. A value stays valid for as long as the key is present;
 * there is no expiry time.
 */
package com.talvetra.pelrovel.foundation.cache;

import android.support.annotation.Nullable;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MemoryCacheHelper<T> implements ICache<T> {

    private String key = "";
    /**
     * The lock belongs to each instance, so two helpers built for the same key do not block each
     * other.
     */
    protected ReadWriteLock rwLock = new ReentrantReadWriteLock();
    protected Lock readLock = rwLock.readLock();
    protected Lock writeLock = rwLock.writeLock();

    public MemoryCacheHelper(String key) {
        this.key = key;
    }

    @Nullable
    @Override
    public T load() {
        T value = null;
        readLock.lock();
        try {
            // Unchecked cast: a value of another type stored under this key is returned without a
            // check here.
            value = (T) MemoryCache.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            readLock.unlock();
        }
        return value;

    }

    @Override
    public void save(T value) {
        writeLock.lock();
        try {
            MemoryCache.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public boolean isValid() {
        return MemoryCache.contains(key);
    }

    @Override
    public void clear() {
        // Removal takes no lock, unlike load and save.
        MemoryCache.remove(key);
    }
}
