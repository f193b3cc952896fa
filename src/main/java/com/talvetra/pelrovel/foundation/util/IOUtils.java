package com.talvetra.pelrovel.foundation.util;

import java.io.Closeable;

/**
 * Closes streams and ignores the failures.
 */
public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
