package com.talvetra.mmutil;

import java.security.MessageDigest;
import java.util.Collection;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean a(CharSequence s) {
        return isEmpty(s);
    }

    /**
     * The md5 of the text as 32 lower-case hex digits.
     */
    public static String d(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static String[] split(String s, String separator) {
        return s == null ? new String[0] : s.split(java.util.regex.Pattern.quote(separator));
    }
}
