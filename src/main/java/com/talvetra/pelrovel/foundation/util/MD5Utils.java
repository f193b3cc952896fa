package com.talvetra.pelrovel.foundation.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of strings and files.
 */
public class MD5Utils {

    public static String getMD5(String str) {
        return StringUtils.md5(str);
    }

    public static String md5(String str) {
        return StringUtils.md5(str);
    }

    /**
     * Null when the file is missing or cannot be read.
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return StringUtils.toHex(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
