package com.talvetra.pelrovel.foundation.util;

import android.os.CountDownTimer;

/**
 * Forwards CountDownTimer ticks and the finish event to a settable callback; with no callback set,
 * both are dropped.
 */
public class PelrovelCountDownTimer extends CountDownTimer {

    public interface CountDownTimerCallback {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private CountDownTimerCallback callback;

    /**
     * @param millisInFuture The number of millis in the future from the call
     *                       to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                       is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public PelrovelCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (callback != null) {
            callback.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * May be set, replaced or cleared with null at any time; the change applies from the next
     * event.
     */
    public void setCallback(CountDownTimerCallback callback) {
        this.callback = callback;
    }
}
