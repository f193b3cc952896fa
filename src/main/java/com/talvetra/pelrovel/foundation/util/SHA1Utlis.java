package com.talvetra.pelrovel.foundation.util;

/**
 * Lower-case hex SHA-1 of a string.
 */
public class SHA1Utlis {

    public static String sha1(String str) {
        if (str == null) {
            return "";
        }
        return StringUtils.toHex(StringUtils.digestBytes("SHA-1", str.getBytes()));
    }
}
