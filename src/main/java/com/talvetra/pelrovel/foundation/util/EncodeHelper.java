/*
 * Holds one static encode method taking a mode string and raw text.
 */
package com.talvetra.pelrovel.foundation.util;

public class EncodeHelper {
    public static byte[] encode(String mode,String raw){
        byte[] result = null;

        return result;
    }
}
