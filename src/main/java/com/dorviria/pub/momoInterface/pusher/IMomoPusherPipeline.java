/*
 * Adds stopPushing and a picture option to the base pusher. Its defaults map setPaused onto pause
 * or resume, map setTimestamp onto setTimestampEnabled with the flag set to true, and send both
 * startPush and startRecord to the same start.
 */
package com.dorviria.pub.momoInterface.pusher;

public interface IMomoPusherPipeline extends IPusherPipeline {
    void stopPushing();

    /** Sets a picture option: type, quality level and filter strength. */
    void a(int type, int qualityLevel, float strength);

    default void setPaused(boolean paused) {
        if (paused) {
            pause();
        } else {
            resume();
        }
    }

    default void setTimestamp(long timestampMs) {
        setTimestampEnabled(timestampMs, true);
    }

    default void startPush() {
        start();
    }

    default void startRecord() {
        start();
    }
}
