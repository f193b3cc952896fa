package com.talvetra.moment.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Unique suffixes for thread and file names.
 */
public class StringUtil {
    private static final AtomicLong COUNTER = new AtomicLong();

    public static String uniqueSuffix() {
        return "-" + COUNTER.incrementAndGet();
    }

    public static String getUniqueId() {
        return System.currentTimeMillis() + "-" + COUNTER.incrementAndGet();
    }
}
