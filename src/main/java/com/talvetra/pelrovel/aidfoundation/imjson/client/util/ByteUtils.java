/*
 * Static helpers that turn strings into bytes under a charset that can be reassigned, turn byte
 * arrays into uppercase two-digit hex and back, and pack 16-bit values into two big-endian bytes
 * and read them back out.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.util;

import java.io.UnsupportedEncodingException;

public class ByteUtils {
    /**
     * Public and not final, so reassigning it changes the encoding toUtf8Bytes uses; an unknown
     * charset name shows up there as a RuntimeException.
     */
    public static String CHARSET_NAME = "utf-8";
    private static final String HEX_PREFIX = "#";
    private static final String ZERO_DIGIT = "0";

    public static final byte[] toUtf8Bytes(String args) {
        // Null and empty strings are refused up front, so the result is never an empty array.
        if (args == null || args.length() == 0) {
            throw new IllegalArgumentException("ByteUtils: Key must not be empty");
        }
        try {
            return args.getBytes(CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String toHexString(byte[] byteArray) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Masking with 255 makes the byte unsigned: -1 becomes 255, hex ff; 10 becomes a,
            // which is padded to 0a.
            String hex = Integer.toHexString(byteArray[i] & 255);
            if (hex.length() == 1) {
                hexString.append(ZERO_DIGIT);
                hexString.append(hex);
            } else {
                hexString.append(hex);
            }
        }
        return hexString.toString().toUpperCase();
    }

    public static byte[] fromHexString(String args) {
        // An odd trailing character is dropped; the # prefix makes Integer.decode read each pair
        // as hex, e.g. FF gives 255 and byteValue turns that into -1; any bad pair returns null
        // rather than a partly filled array.
        int len = args.length() / 2;
        byte[] bytes = new byte[len];
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = Integer.decode(HEX_PREFIX + args.substring(i * 2, (i * 2) + 2)).byteValue();
            }
            return bytes;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static byte[] shortToBytes(int value) {
        byte[] retVal = new byte[2];
        // Bits above the low 16 are dropped: 0x11170 gives {0x11, 0x70}.
        retVal[0] = (byte) ((value >> 8) & 255);
        retVal[1] = (byte) (value & 255);
        return retVal;
    }

    // Reads the first two bytes as a big-endian unsigned value.
    public static int bytesToShort(byte[] bytes) {
        // Needs at least two bytes; {0x12, 0x34} gives 4660.
        return ((bytes[0] & 255) << 8) | (bytes[1] & 255);
    }
}
