package com.core.glcore.util;

import android.text.TextUtils;

import java.io.File;

/**
 * File checks.
 */
public class FileUtil {

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }
}
