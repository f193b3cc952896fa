package com.talvetra.pelrovel.foundation.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Its Handler binds to the constructing thread's looper, so create it on a looper thread; onTick
 * and onFinish run there while holding this object's lock.
 */
public abstract class MLCountDownTimer {
    /**
     * Remaining duration of the countdown in millis.
     */
    private long mMillisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;

    private long mStopTimeInFuture;

    private static final int MSG = 1;

    /**
     * @param millisInFuture The number of millis in the future from the call to {@link #start()}
     *                       until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public MLCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public synchronized long getMillisInFuture() {
        return mMillisInFuture;
    }


    public final synchronized long increase(long delay) {
        mHandler.removeMessages(MSG);
        // Extends the remaining time from the current stop point, so 5000 left plus 2000 gives
        // 7000. mCancelled is not reset, so after cancel() the posted message is dropped.
        mMillisInFuture = mStopTimeInFuture - SystemClock.elapsedRealtime() + delay;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return mMillisInFuture;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }


    /**
     * Start the countdown.
     */
    public final synchronized MLCountDownTimer start() {
        mCancelled = false;
        mHandler.removeMessages(MSG);
        // A non-positive duration finishes synchronously and posts nothing.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        // mMillisInFuture is kept, so a restart counts the full duration again.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    private boolean mCancelled = false;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            synchronized (MLCountDownTimer.this) {
                if (mCancelled) {
                    return;
                }

                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                // With under one interval left no tick fires: an interval of 1000 with 400 left
                // waits 400, then calls onFinish().
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;

                    // With an interval of 1000 and an onTick taking 2300, delay starts at -1300
                    // and is raised to 700, so ticks stay on the interval grid.
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
