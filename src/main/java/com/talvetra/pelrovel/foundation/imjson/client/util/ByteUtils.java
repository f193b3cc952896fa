package com.talvetra.pelrovel.foundation.imjson.client.util;

/**
 * Shows bytes for a log line.
 */
public class ByteUtils {

    /**
     * Upper-case hex, two digits a byte; "null" for null.
     */
    public static String toDisplayString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return sb.toString();
    }
}
