/*
 * Resolves the directory for saved pictures, caching it in a static field, and reads whole input
 * streams into byte arrays.
 */
package com.talvetra.pelrovel.foundation.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class StorageUtil {
    /**
     * An empty value means "not resolved yet". Any non-empty value, including one assigned from
     * outside, is returned as is.
     */
    public static String picsPath = "";

    /**
     * The path is resolved once and cached. It is pelrovel/pics on mounted external storage,
     * otherwise the same path under the app cache dir.
     */
    public static String getPicsDir() {
        if (TextUtils.isEmpty(picsPath)) {
            if (isExternalStorageMounted() && Environment.getExternalStorageDirectory() != null) {
                picsPath = Environment.getExternalStorageDirectory().getPath()
                        .concat(File.separator).concat("pelrovel")
                        .concat(File.separator).concat("pics");
            } else {
                picsPath = PelrovelKit.getContext().getCacheDir().getPath()
                        .concat(File.separator).concat("pelrovel")
                        .concat(File.separator).concat("pics");
            }
        }
        // The directory is recreated on every call, even when the path is cached. A failure is
        // ignored, so the returned path may not exist.
        try {
            File file = new File(picsPath);
            if (!file.exists())
                file.mkdirs();
        } catch (Exception e) {
        }
        return picsPath;
    }

    /**
     * Reads 2048-byte chunks until read returns -1; an empty stream gives a zero-length array. On
     * IOException it returns null and the partial data is dropped. The input stream is left open
     * for the caller.
     */
    public static byte[] readAllBytes(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            byte[] temp = new byte[2048];
            while (true) {
                int len = inputStream.read(temp);
                if (len != -1) {
                    byteArrayOutputStream.write(temp, 0, len);
                } else {
                    break;
                }
            }
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {

            }
        }

    }

    private static boolean isExternalStorageMounted() {
        // Only the fully mounted state counts, so read-only storage falls back to the cache dir.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
