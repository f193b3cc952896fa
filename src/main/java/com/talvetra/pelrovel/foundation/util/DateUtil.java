package com.talvetra.pelrovel.foundation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting. Durations are in seconds unless the name says otherwise.
 */
public class DateUtil {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * A compact stamp for file names, e.g. 20240131_235959.
     */
    public static String formatTimestamp(Date date) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(date);
    }

    /**
     * mm:ss, or HH:mm:ss from one hour on.
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * The duration between two times in seconds.
     */
    public static String formatDuration(long startSeconds, long endSeconds) {
        return formatDuration(endSeconds - startSeconds);
    }

    public static String formatSeconds(long seconds) {
        return formatDuration(seconds);
    }

    public static String formatCountdown(long seconds) {
        return formatDuration(seconds);
    }

    /**
     * The time left from now until end, both in seconds.
     */
    public static String formatRemainingTime(long nowSeconds, long endSeconds) {
        return formatDuration(endSeconds - nowSeconds);
    }

    /**
     * The whole minutes between two times in milliseconds, at least 0.
     */
    public static long getMinuteInterval(long startMillis, long endMillis) {
        return Math.max(0, (endMillis - startMillis) / 60000L);
    }

    public static boolean isToday(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
