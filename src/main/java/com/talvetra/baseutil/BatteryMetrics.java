package com.talvetra.baseutil;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery level and temperature, read from the sticky battery broadcast.
 */
public class BatteryMetrics {

    private static final BatteryMetrics INSTANCE = new BatteryMetrics();

    public static BatteryMetrics getInstance() {
        return INSTANCE;
    }

    /**
     * "level%,temperature" such as "85%,31.2", or "" without a context or broadcast.
     */
    public String getBatteryInfo() {
        if (ContextHolder.context == null) {
            return "";
        }
        Intent intent = ContextHolder.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return "";
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        return (scale > 0 ? level * 100 / scale : level) + "%," + (temperature / 10f);
    }
}
