/*
 * Counts down a recording's maximum length, 60 seconds by default, and reports elapsed time and
 * progress ticks. One static instance is managed through startWithCallback, which cancels any
 * running timer first, and cancelCurrent. Each tick turns the remaining time from CountDownTimer
 * into elapsed milliseconds and a count of 25 ms steps.
 */
package com.talvetra.pelrovel.foundation.screenrecoderutil;

import android.os.CountDownTimer;

public class ScreenRecoderCountDownTimer extends CountDownTimer {
    public static final int MS_PER_TICK = 25;
    public static final int MAX_DURATION = 60 * 1000;
    public static int maxTime = MAX_DURATION;
    /**
     * 60000 / 25 = 2400. Computed at class load; callers that change maxTime set it too.
     */
    public static int maxProgress = maxTime / MS_PER_TICK;
    /**
     * 25 * 40 / 25 = 40, so onTick fires about every 40 ms.
     */
    private static long tickIntervalMs = MS_PER_TICK * 40 / 25;

    private static ScreenRecoderCountDownTimer instance;
    private ScreeRecoderCountDownTimerCallback callback;

    private ScreenRecoderCountDownTimer() {
        super(maxTime, tickIntervalMs);
    }

    /**
     * Also overwrites the static maxTime, which onTick uses to turn remaining time into elapsed
     * time.
     */
    public ScreenRecoderCountDownTimer(int totalDuration) {
        super(totalDuration, tickIntervalMs);
        ScreenRecoderCountDownTimer.maxTime = totalDuration;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (callback != null) {
            // With 60000 total and 35000 remaining, this reports 25000 ms elapsed and 25000 / 25 =
            // 1000 ticks.
            callback.onTick((maxTime - millisUntilFinished), (int) ((maxTime - millisUntilFinished) / MS_PER_TICK));
        }
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * Cancels the timer and drops it, so the next start always creates a new one.
     */
    public static void cancelCurrent() {
        if (instance != null) {
            instance.cancel();
            instance = null;
        }
    }

    /**
     * Only one timer runs: any earlier one is cancelled before a new one starts with the current
     * maxTime.
     */
    public static void startWithCallback(ScreeRecoderCountDownTimerCallback callback) {
        cancelCurrent();
        instance = new ScreenRecoderCountDownTimer(maxTime);
        instance.setCallback(callback);
        instance.start();
    }

    public void setCallback(ScreeRecoderCountDownTimerCallback callback) {
        if (callback != null) {
            this.callback = callback;
        } else {
            this.callback = null;
        }

    }

    public interface ScreeRecoderCountDownTimerCallback {

        /**
         * The first argument is elapsed milliseconds, as computed in onTick, not the time
         * remaining.
         */
        void onTick(long millisUntilFinished, int ticks);

        void onFinish();

    }
}
