package com.talvetra.pelrovel.foundation.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers. Text lengths count a non-ASCII character (e.g. Chinese) as 2 and an ASCII one
 * as 1.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static int getTextLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    public static int getLength(String text) {
        return getTextLength(text);
    }

    /**
     * The longest prefix whose text length is at most maxLength.
     */
    public static String cutText(String text, int maxLength) {
        if (text == null) {
            return null;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 1 : 2;
            if (length > maxLength) {
                return text.substring(0, i);
            }
        }
        return text;
    }

    public static String subStringByLength(String text, int maxLength) {
        return cutText(text, maxLength);
    }

    public static String substring(String text, int maxLength) {
        return cutText(text, maxLength);
    }

    /**
     * Cuts to maxLength and appends "..." when the text was longer.
     */
    public static String truncateText(String text, int maxLength) {
        if (text == null || getTextLength(text) <= maxLength) {
            return text;
        }
        return cutText(text, maxLength) + "...";
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null.
     */
    public static String md5(String str) {
        if (str == null) {
            return "";
        }
        return toHex(digestBytes("MD5", getBytes(str)));
    }

    public static String digest(String str) {
        return md5(str);
    }

    public static String encode(String str) {
        return md5(str);
    }

    public static String encodePassword(String password) {
        return md5(password);
    }

    /**
     * A file name for the url: the MD5 of the url.
     */
    public static String toFileName(String url) {
        return md5(url);
    }

    /**
     * A 16-byte AES key: the MD5 digest of the password.
     */
    public static byte[] toKeyBytes(String password) {
        return digestBytes("MD5", getBytes(password == null ? "" : password));
    }

    public static boolean isSameHost(String url1, String url2) {
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) {
            return false;
        }
        String host1 = Uri.parse(url1).getHost();
        String host2 = Uri.parse(url2).getHost();
        return host1 != null && host1.equalsIgnoreCase(host2);
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    static byte[] digestBytes(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] getBytes(String str) {
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str.getBytes();
        }
    }
}
