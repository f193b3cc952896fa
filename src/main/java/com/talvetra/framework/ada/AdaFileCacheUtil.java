/*
 * Caches text and JSON-serialized beans as files. Each cache key is hashed with MD5 into a base-36
 * name that can sit in both a primary and a secondary directory taken from AdaConfig. A write goes
 * to the one directory that cleanCache selects, and a successful write records a timestamp in
 * preferences under the key. A read returns whichever copy exists, or the newer one when both do.
 * One read-write lock guards the file access, so reads can overlap while writes, removals and
 * expiry sweeps run alone.
 */
package com.talvetra.framework.ada;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talvetra.framework.storage.file.FileUtil;
import com.talvetra.framework.storage.preference.PreferenceUtil;
import com.talvetra.mmutil.log.Log4Android;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

/**
 * 本工具类本存储策略为：两份数据文件存储，优先使用最新的数据文件；当两份数据更新时间相同时，使用副目录下数据文件
 */
public class AdaFileCacheUtil {
    /**
     * Readers can hold this lock together, while a writer waits until all of them have released
     * it.
     */
    private static final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    protected static final Lock readLock = rwLock.readLock();
    protected static final Lock writeLock = rwLock.writeLock();
    /**
     * This is the same lock object as writeLock, under a second name.
     */
    static final Lock WRITE_LOCK = writeLock;

    /**
     * The raw cache key is appended here, not the hashed file name, so the timestamp can be found
     * from the key alone.
     */
    private static final String UPDATE_TIME_PREFIX = "ADA_FILE_CACHE_UPDATE_TIME_";

    /**
     * Each directory is resolved from AdaConfig on first lookup and then kept, so later changes to
     * the configured directories do not reach getPrimaryFile or getSecondaryFile.
     */
    protected static String cacheDir;
    protected static String secondaryDir;

    /**
     * cleanCache true writes the primary copy and false writes the secondary one. A null content
     * leaves the file as it is, possibly newly created and empty, and leaves the timestamp
     * unchanged. The timestamp moves only after writeString succeeds.
     */
    public static void writeCache(@NonNull String fileName, @NonNull String fileContent, boolean cleanCache) {
        writeLock.lock();
        try {
            File file;
            if (cleanCache) {
                file = getPrimaryFile(fileName);
            } else {
                file = getSecondaryFile(fileName);
            }

            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Exception e) {
                Log4Android.getInstance().error(e);
            }

            if (fileContent != null) {
                try {
                    FileUtil.writeString(file, fileContent);
                    PreferenceUtil.putLong(UPDATE_TIME_PREFIX + fileName, System.currentTimeMillis());
                } catch (IOException e) {
                    Log4Android.getInstance().error(e);
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Returns -1 for a key that was never written, and the stored value is kept after remove.
     */
    public static long getUpdateTime(@NonNull String filename) {
        return PreferenceUtil.getLong(UPDATE_TIME_PREFIX + filename, -1L);
    }

    public static <Bean> void save(@NonNull String filename, @NonNull Bean data, @NonNull Class<Bean> type) {
        save(filename, data, type, false, false);
    }

    public static <Bean> void save(@NonNull String filename, @NonNull Bean data, @NonNull Class<Bean> type, boolean cleanCache) {
        save(filename, data, type, false, cleanCache);
    }

    /**
     * Strings skip both merging and JSON conversion and are written as they are. With merge set,
     * if mergeGenerated returns true, the stored bean that received the merge is the one saved;
     * otherwise data is saved unchanged. If toJson throws or returns null, nothing is written.
     */
    public static <Bean> void save(@NonNull String filename, @NonNull Bean data, @NonNull Class<Bean> type, boolean merge, boolean cleanCache) {
        if (data instanceof String) {
            writeCache(filename, (String) data, cleanCache);
            return;
        }

        if (merge) {
            Bean oldData = readBean(filename, type);
            if (oldData != null && AdaMergeUtils.mergeGenerated(data, oldData, type)) {
                data = oldData;
            }
        }

        JSONObject json = null;
        try {
            json = AdaParseUtils.toJson(data, type);
        } catch (Exception e) {
            Log4Android.getInstance().error(e);
        }

        if (json != null) {
            writeCache(filename, json.toString(), cleanCache);
        }
    }

    /**
     * Returns null when neither copy exists or when the chosen read fails. When both copies exist,
     * the primary wins only if its lastModified is strictly newer, so equal times go to the
     * secondary copy.
     */
    @Nullable
    public static String readCache(@NonNull String fileName) {
        String data = null;
        readLock.lock();
        try {
            File primaryFile = getPrimaryFile(fileName);
            File secondaryFile = getSecondaryFile(fileName);
            boolean primaryExists = primaryFile.exists();
            boolean secondaryExists = secondaryFile.exists();

            if (primaryExists && !secondaryExists) {
                try {
                    data = FileUtil.readString(primaryFile);
                } catch (IOException e) {
                    Log4Android.getInstance().error(e);
                }
            }

            if (!primaryExists && secondaryExists) {
                try {
                    data = FileUtil.readString(secondaryFile);
                } catch (IOException e) {
                    Log4Android.getInstance().error(e);
                }
            }

            if (primaryExists && secondaryExists) {
                if (primaryFile.lastModified() > secondaryFile.lastModified()) {
                    try {
                        data = FileUtil.readString(primaryFile);
                    } catch (IOException e) {
                        Log4Android.getInstance().error(e);
                    }
                } else {
                    try {
                        data = FileUtil.readString(secondaryFile);
                    } catch (IOException e) {
                        Log4Android.getInstance().error(e);
                    }
                }
            }
        } finally {
            readLock.unlock();
        }
        return data;
    }

    /**
     * Returns null for a missing or empty cache, and also when the text is not a JSON object or
     * parseJson throws.
     */
    @Nullable
    public static <Bean> Bean readBean(@NonNull String fileName, @NonNull Class<Bean> type) {
        String data = AdaFileCacheUtil.readCache(fileName);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                return AdaParseUtils.parseJson(json, type);
            } catch (Exception e) {
                Log4Android.getInstance().error(e);
            }
        }
        return null;
    }

    /**
     * Deletes both file copies but leaves the preference timestamp in place.
     */
    public static void remove(@NonNull String fileName) {
        writeLock.lock();
        try {
            File primaryFile = getPrimaryFile(fileName);
            if (primaryFile.exists()) {
                primaryFile.delete();
            }
            File secondaryFile = getSecondaryFile(fileName);
            if (secondaryFile.exists()) {
                secondaryFile.delete();
            }
        } finally {
            writeLock.unlock();
        }
    }

    @NonNull
    private static File getPrimaryFile(@NonNull String fileName) {
        if (cacheDir == null) {
            cacheDir = AdaConfig.cacheDirConfig.getPrimaryDir();
        }

        return new File(cacheDir, toFileName(fileName));
    }

    @NonNull
    private static File getSecondaryFile(@NonNull String fileName) {
        if (secondaryDir == null) {
            secondaryDir = AdaConfig.cacheDirConfig.getSecondaryDir();
        }

        return new File(secondaryDir, toFileName(fileName));
    }

    /**
     * Reads the 16-byte MD5 digest as a signed BigInteger, takes its absolute value and prints it
     * in base 36. Because that value is at most 2^127, the name has at most 25 characters, drawn
     * from 0-9 and a-z.
     */
    private static String toFileName(String filename) {
        byte[] md5Bytes = md5(filename.getBytes());
        BigInteger bi = new BigInteger(md5Bytes);
        bi = bi.abs();
        return bi.toString(Character.MAX_RADIX);
    }

    // 用于由缓存 key 生成文件名
    private static byte[] md5(byte[] input) {
        // Returns null if no MD5 implementation is available.
        byte[] result = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(input);
            result = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            Log4Android.getInstance().error(e);
        }
        return result;
    }

    //清除过期缓存
    public static void clearExpired(long expiredTime) {
        // Reads both directories fresh from AdaConfig and scans only the primary one, checking
        // each file's age against expiredTime in milliseconds. A secondary file is deleted only
        // together with an expired primary of the same name, and only when it is older than that
        // primary. Example: with expiredTime 3600000 and a primary two hours old, a three-hour-old
        // secondary is removed along with it, while a thirty-minute-old secondary is kept.
        writeLock.lock();
        try {
            final String primaryDirPath = AdaConfig.cacheDirConfig.getPrimaryDir();
            final String secondaryDirPath = AdaConfig.cacheDirConfig.getSecondaryDir();

            File[] files = new File(primaryDirPath).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file != null && file.isFile() && file.exists()) {
                        if (System.currentTimeMillis() - file.lastModified() > expiredTime) {
                            File secondaryFile = new File(secondaryDirPath, file.getName());
                            // Both times are read before anything is deleted, because lastModified
                            // on a deleted or absent file returns 0.
                            long secondaryLastModified = secondaryFile.lastModified();
                            long primaryLastModified = file.lastModified();

                            file.delete();
                            if (secondaryFile.exists() && primaryLastModified > secondaryLastModified) {
                                secondaryFile.delete();
                            }
                        }
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
    }
}
