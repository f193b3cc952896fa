package com.talvetra.liveaid.utils.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String[] UNITS = {"天", "小时", "分钟", "秒", "毫秒"};
    private static final long[] UNIT_MILLIS = {86400000L, 3600000L, 60000L, 1000L, 1L};

    private TimeUtils() {
    }

    /**
     * The current time with milliseconds, for log lines.
     */
    public static String currentTime() {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
    }

    public static String getNowString() {
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).format(new Date());
    }

    public static String getTimeString() {
        return getNowString();
    }

    /**
     * The time from start to end, in at most precision units from days down to milliseconds.
     */
    public static String formatDuration(long end, long start, int precision) {
        long millis = end - start;
        if (millis <= 0) {
            return "0" + UNITS[UNITS.length - 1];
        }
        StringBuilder sb = new StringBuilder();
        int used = 0;
        for (int i = 0; i < UNITS.length && used < precision; i++) {
            if (millis >= UNIT_MILLIS[i]) {
                long mode = millis / UNIT_MILLIS[i];
                millis -= mode * UNIT_MILLIS[i];
                sb.append(mode).append(UNITS[i]);
                used++;
            } else if (used > 0) {
                used++;
            }
        }
        return sb.toString();
    }
}
