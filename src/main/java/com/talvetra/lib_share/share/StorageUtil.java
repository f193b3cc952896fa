/*
 * Resolves and caches the app's picture directory on external storage, creating it on demand, and
 * reads an input stream fully into memory. getPicturePath is what ImageFileSaveUtil uses as its
 * download directory.
 */
package com.talvetra.lib_share.share;

import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class StorageUtil {
    /**
     * Public and mutable: any non-empty value, whether computed here or assigned elsewhere, stops
     * getPicturePath from recomputing it.
     */
    public static String picturePath = "";


    public static String getPicturePath() {
        // Computed only while the path is empty, so the first successful result sticks: <external
        // root>/pelrovel/pics.
        if (TextUtils.isEmpty(picturePath) && isExternalStorageMounted() && Environment.getExternalStorageDirectory() != null) {
            picturePath = Environment.getExternalStorageDirectory().getPath()
                    .concat(File.separator).concat("pelrovel").concat(File.separator).concat("pics");
        }

        // Missing directories are created on each call; any exception is swallowed and the path is
        // returned whether or not the directory now exists.
        try {
            File dir = new File(picturePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {

        }
        return picturePath;
    }

    private static boolean isExternalStorageMounted() {
        return "mounted".equals(Environment.getExternalStorageState());
    }


    /***
     * 读取inputstream中的数据
     */
    public static byte[] readAllBytes(InputStream in) {
        // Copies in 2048-byte chunks, e.g. a 5000-byte stream reads as 2048, 2048 and 904 bytes;
        // an IOException yields null, and only the output buffer is closed, so the caller still
        // owns and must close in.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] b = new byte[2048];
            int readSize = -1;
            while ((readSize = in.read(b)) != -1) {
                out.write(b, 0, readSize);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }


}
