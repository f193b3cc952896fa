/*
 * Persists one value per instance as a Java-serialized file in the user files directory, and keeps
 * its write time in private preferences under the same file name. save passes the value to the
 * global thread pool, where writeToFile serializes it under the write lock and then stores the
 * current time, or 0 if an I/O error occurs. load reads the file synchronously under the read lock
 * and returns null when the file is absent or cannot be read. isValid checks the stored time
 * against the duration, and clear deletes the file on the pool.
 */
package com.talvetra.pelrovel.foundation.cache;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.talvetra.pelrovel.foundation.Configs;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.IOUtils;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.preference.PrivatePreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LocalCacheHelper<T> implements ICache<T> {

    public static final String HOT_LISTS_KEY_PREFIX = "KEY_INDEX_HOT_LISTS_NEW_";
    public static final String NEWEST_LISTS_KEY = "KEY_INDEX_NEWEST_LISTS_NEW";
    public static final String NEARBY_LISTS_KEY = "KEY_INDEX_NEARBY_LISTS_NEW";
    public static final String RECOMMEND_LISTS_KEY = "KEY_INDEX_RECOMMEND_LISTS_NEW";

    private Log4Android log = new Log4Android(this);
    protected String fileName = "";
    /**
     * Freshness window in milliseconds, compared in isValid with the time elapsed since the stored
     * write time.
     */
    protected long duration = 0;
    /**
     * load, writeToFile and clear all take this lock, so on one instance a read never overlaps a
     * write or delete; separate instances using the same file name do not share it.
     */
    protected ReadWriteLock lock = new ReentrantReadWriteLock();
    protected Lock readLock = lock.readLock();
    protected Lock writeLock = lock.writeLock();
    protected Gson gson;

    public LocalCacheHelper(String fileName, long duration) {
        this.fileName = fileName;
        this.duration = duration;
        gson = new Gson();
    }

    @Nullable
    @Override
    public T load() {
        ObjectInputStream ois = null;
        readLock.lock();
        try {
            File file = new File(Configs.getUserFilesDir(), fileName);
            if (file.exists()) {
                ois = new ObjectInputStream(new FileInputStream(file));
                // Unchecked cast: a file that holds another type passes here and fails only where
                // the caller uses the result.
                return (T) ois.readObject();
            }
        } catch (Exception e) {
            // A failed read schedules deletion of the file. The deletion runs later on the pool,
            // after this read lock is released, so this call returns null before the file is gone.
            clear();
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(ois);
            readLock.unlock();
        }
        return null;
    }

    @Override
    public void save(final T value) {
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    writeToFile(value);
                } catch (Exception e) {
                    log.error(e);
                }
            }
        });
        // The timestamp is recorded by writeToFile once the background write succeeds.

    }

    public String toJson(T value) {
        return gson.toJson(value);
    }

    protected void writeToFile(T value) {
        ObjectOutputStream oos = null;
        writeLock.lock();
        try {
            File file = new File(Configs.getUserFilesDir(), fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(value);
            oos.close();
            // Reached only after serialization completes, so the stored time marks the last
            // complete write.
            PrivatePreference.putLong(fileName, System.currentTimeMillis());
        } catch (FileNotFoundException e) {
            // A stored time of 0 makes isValid return false for any duration shorter than the
            // current epoch time in milliseconds.
            PrivatePreference.putLong(fileName, 0);
            e.printStackTrace();
        } catch (IOException e) {
            PrivatePreference.putLong(fileName, 0);
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(oos);
            writeLock.unlock();
        }
    }

    @Override
    public boolean isValid() {
        long startTime = PrivatePreference.getLong(fileName, 0);
        // A stored time in the future, such as after the device clock has moved back, counts as
        // stale.
        if (startTime > System.currentTimeMillis()) {
            return false;
        }
        // The value is valid while the elapsed time is at most duration. For example, if it was
        // written at 1,000 ms with a duration of 500, a check at 1,500 passes and a check at 1,501
        // fails.
        return System.currentTimeMillis() - startTime > duration ? false : true;
    }

    @Override
    public void clear() {
        // Deletion is asynchronous, so a load made right after clear may still read the old file.
        // The stored time is left as it was.
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    writeLock.lock();
                    try {
                        File file = new File(Configs.getUserFilesDir(), fileName);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        log.error(e);
                    } finally {
                        writeLock.unlock();
                    }
                } catch (Exception e) {
                    log.error(e);
                }
            }

        });

    }

    public long getLastUpdateTime() {
        return PrivatePreference.getLong(fileName, 0);
    }
}
