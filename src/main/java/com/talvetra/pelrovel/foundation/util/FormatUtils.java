package com.talvetra.pelrovel.foundation.util;

import java.util.Locale;

/**
 * Number formatting for sizes.
 */
public class FormatUtils {

    /**
     * Two decimals, e.g. 1.50.
     */
    public static String formatDecimal(float value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
