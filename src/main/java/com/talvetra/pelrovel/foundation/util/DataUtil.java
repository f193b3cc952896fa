package com.talvetra.pelrovel.foundation.util;

/**
 * Logs a byte array as hex under a name.
 */
public class DataUtil {

    public static void dump(String name, byte[] data) {
        Log4Android.log("DataUtil", name + "=" + StringUtils.toHex(data));
    }
}
