/*
 * Drives a 30-second countdown through one static instance: startCountDown cancels any running
 * instance, then starts a fresh one with the given callback. Each tick reports elapsed progress
 * and the finish is forwarded to the callback.
 */
package com.talvetra.pelrovel.aidfoundation.aidscreenrecoderutil;

import android.os.CountDownTimer;

public class ScreenRecoderCountDownTimer extends CountDownTimer {

    private static int totalMillis = 30 * 1000;
    /**
     * 30000 / 1000 = 30, so ticks come every 30 ms.
     */
    private static int intervalMillis = totalMillis / 1000;
    private ScreeRecoderCountDownTimerCallback callback;

    private static ScreenRecoderCountDownTimer instance;

    private ScreenRecoderCountDownTimer() {
        super(totalMillis, intervalMillis);
    }

    /**
     * Instances built here are not tracked by instance, so cancelCurrent cannot stop them, and
     * their ticks still compute progress from the static 30-second total.
     */
    public ScreenRecoderCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }


    @Override
    public void onTick(long millisUntilFinished) {
        if (callback != null) {
            // Progress is elapsed milliseconds divided by 30. Example: 15000 ms remaining gives
            // (30000 - 15000) / 30 = 500, so progress climbs from near 0 toward 1000.
            callback.onCountDownTick((int) ((totalMillis - millisUntilFinished) / intervalMillis));
        }
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.onCountDownFinish();
        }
    }

    /**
     * Clearing the reference makes repeated calls harmless.
     */
    public static void cancelCurrent() {
        if (instance != null) {
            instance.cancel();
            instance = null;
        }
    }

    public static void startCountDown(ScreeRecoderCountDownTimerCallback callback) {
        cancelCurrent();
        instance = new ScreenRecoderCountDownTimer();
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
        void onCountDownFinish();

        void onCountDownTick(int progress);
    }
}
