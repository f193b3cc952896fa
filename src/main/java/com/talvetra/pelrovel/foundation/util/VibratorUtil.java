package com.talvetra.pelrovel.foundation.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the device with a pattern.
 */
public class VibratorUtil {

    private static VibratorUtil instance;

    public static synchronized VibratorUtil getInstance() {
        if (instance == null) {
            instance = new VibratorUtil();
        }
        return instance;
    }

    /**
     * repeat is the index to repeat from, or -1 for once.
     */
    public void vibrate(long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) PelrovelKit.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, repeat);
        }
    }
}
