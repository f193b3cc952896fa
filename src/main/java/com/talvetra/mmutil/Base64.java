package com.talvetra.mmutil;

/**
 * Standard Base64 without line breaks: a encodes, b decodes.
 */
public class Base64 {

    public static String a(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] b(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }
}
