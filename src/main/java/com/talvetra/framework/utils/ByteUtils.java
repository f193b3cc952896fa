/*
 * Converts between strings, byte arrays, uppercase hex text and two-byte big-endian values;
 * hexToBytes reads the pairs that bytesToHex writes, and bytesToShort reads the pairs that
 * shortToBytes writes.
 */
package com.talvetra.framework.utils;

import java.io.UnsupportedEncodingException;

/**
 * 说明：字节工具类
 */
public class ByteUtils {
    /**
     * Public and mutable; stringToBytes reads it on every call, so reassigning it changes the
     * encoding for all later callers.
     */
    public static String charsetName = "utf-8";
    private static final String zeroPrefix = "0";
    private static final String hexPrefix = "#";
    /**
     * 将字符串编码成utf-8的byte数组
     */
    public static final byte[] stringToBytes(String string) {
        if (string == null || string.length() == 0) {
            throw new IllegalArgumentException("ByteUtils: Key must not be empty");
        }
        try {
            return string.getBytes(charsetName);
        } catch (UnsupportedEncodingException exc) {
            throw new RuntimeException(exc);
        }
    }
    public static String bytesToHex(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking turns a negative byte into 0..255, so -1 gives "ff" rather than "ffffffff";
            // a single digit gets the zero prefix, keeping two characters per byte.
            String nowStr = Integer.toHexString(b[i] & 0xFF);
            if (nowStr.length() == 1)
                sb.append(zeroPrefix).append(nowStr);
            else
                sb.append(nowStr);
        }
        return sb.toString().toUpperCase();
    }
    public static byte[] hexToBytes(String string) {
        // An odd length drops the last character, and any pair that is not hex makes the whole
        // result null.
        byte[] reback = new byte[string.length()/2];
        try {
            for (int i=0; i<reback.length; i++) {
                reback[i] = Integer.decode(hexPrefix+string.substring(i*2, i*2+2)).byteValue();
            }
            return reback;
        }catch(NumberFormatException e) {
            return null;
        }
    }
    public static byte[] shortToBytes(int num) {
        byte[] reback = new byte[2];
        // Big-endian order: 0x1234 gives {0x12, 0x34}; bits above the low 16 are dropped.
        reback[0] = (byte)((num >> 8) & 0xFF);
        reback[1] = (byte)(num & 0xFF);
        return reback;
    }

    /** 把2字节byte数组转换成int型整数 */
    public static int bytesToShort(byte[] b) {
        // Both bytes are masked before shifting, so the result is always 0..65535 and never
        // sign-extended.
        return ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
    }
}
