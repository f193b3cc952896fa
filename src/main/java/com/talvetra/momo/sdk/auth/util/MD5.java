/*
 * Computes MD5 digests of byte arrays, either as the raw 16-byte digest or as a 32-character
 * lowercase hex string, returning null when no MD5 MessageDigest can be obtained.
 */
package com.talvetra.momo.sdk.auth.util;

import java.security.MessageDigest;

class MD5 {

    public static final String toHexMd5(byte[] smy) {
        // hexadecimal
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(smy);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each digest byte becomes two characters, high nibble first: byte 0xA3 (-93) is
                // promoted to int 0xFFFFFFA3, so >>> 4 gives 0x0FFFFFFA and & 0xf leaves 0xA
                // ('a'), then the low nibble gives '3'. The mask keeps the index in 0..15 despite
                // sign extension.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final byte[] md5Digest(byte[] smy) {
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(smy);
            return mdTemp.digest();
        } catch (Exception e) {
        }
        return null;
    }
}
