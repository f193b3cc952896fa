package com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model;

/**
 * The view's play clock in milliseconds; it stands still while paused.
 */
public class DanmakuTimer {
    public long currMillisecond;

    public long update(long curr) {
        long interval = curr - currMillisecond;
        currMillisecond = curr;
        return interval;
    }
}
