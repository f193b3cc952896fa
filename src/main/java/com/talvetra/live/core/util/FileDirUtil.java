/*
 * Picks storage locations and cache file names. The external storage root or external cache is
 * used when the external state is `MEDIA_MOUNTED`, and the app's internal cache otherwise.
 * `getCacheFile` joins the chosen cache directory with a name that `generateFileName` derives from
 * the URL's MD5 digest, so the same URL always maps to the same file.
 */
package com.talvetra.live.core.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDirUtil {
    private static final int RADIX = 36;
    private static final String MD5_ALGORITHM = "MD5";
    /**
     * `folderName` is joined to the root path with no separator, so it needs its own leading
     * slash. `mkdir` creates only the last level, and its result is not checked.
     */
    public static String getDirectoryPath(Context context, String folderName) {
        String path = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory().toString()
                        + folderName
                : getCacheDirectory(context)
                        + folderName);
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return path;
    }

    public static File getCacheFile(String url, Context context) {
        File cacheDir = getCacheDirectory(context);
        String fileName = generateFileName(url);
        return new File(cacheDir, fileName);
    }

    /**
     * Returns cache directory.
     * 
     * @param context
     *            application context
     * @return cache directory
     */
    public static File getCacheDirectory(Context context) {
        // Prefers the external app cache when storage is mounted, and falls back to
        // `context.getCacheDir()` when that is unavailable or cannot be created.
        File appCacheDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appCacheDir = getExternalCacheDirectory(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    /**
     * Builds the app's cache folder under external storage's Android/data directory. A `.nomedia`
     * marker is written only when the folder is newly created. Failure to create the folder
     * returns null, while failure to write the marker is ignored.
     */
    private static File getExternalCacheDirectory(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null;
            }
            try {
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return appCacheDir;
    }

    /**
     * The 16-byte digest is read as a signed `BigInteger` and made non-negative, then written in
     * base 36. The extension is ".gif" only for URLs ending in ".gif" or ".GIF"; all others get
     * ".jpg".
     */
    public static String generateFileName(String url) {
        byte[] md5 = md5(url.getBytes());
        BigInteger bi = new BigInteger(md5).abs();
        if (url.endsWith(".gif") || url.endsWith(".GIF")) {
            return bi.toString(RADIX) + ".gif";
        }
        return bi.toString(RADIX) + ".jpg";
    }

    /**
     * Returns null if the MD5 algorithm is unavailable, and `generateFileName` does not check for
     * that null.
     */
    private static byte[] md5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest md = MessageDigest.getInstance(MD5_ALGORITHM);
            md.update(data);
            hash = md.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        return hash;
    }
}
