/*
 * Runs a single shared countdown on a Handler tied to the looper of the thread that first calls
 * getInstance. The listener gets onTick once a second with the remaining milliseconds, then
 * onFinish once the count reaches zero or below.
 */
package com.talvetra.pelrovel.connect.compere;

import android.os.Handler;

public class CompereTimeHelper {

    private CompereTimeHelperListener listener;

    private static CompereTimeHelper instance;

    private Handler handler = new Handler();
    private long remainingMillis = -1;

    public static CompereTimeHelper getInstance() {
        if (instance == null) {
            instance = new CompereTimeHelper();
        }
        return instance;
    }

    /**
     * start does not remove a tick that is already pending.
     */
    public void start(long duration) {
        remainingMillis = duration;
        scheduleTick();
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * With 2500 ms the ticks report 1500, 500 and -500, and then onFinish fires. A duration of
     * zero or less calls onFinish at once, before start reports onStart.
     */
    private void scheduleTick() {
        if (remainingMillis <= 0) {
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        handler.postDelayed(tickRunnable, 1000);
    }

    /**
     * Sets the count to zero without calling onFinish or onCancel.
     */
    public void stop() {
        handler.removeCallbacks(tickRunnable);
        remainingMillis = 0;
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            remainingMillis = remainingMillis - 1000;
            if (listener != null) {
                listener.onTick(remainingMillis);
            }
            scheduleTick();
        }
    };

    public interface CompereTimeHelperListener {
        void onStart();

        void onTick(long leftTime);

        void onFinish();

        void onCancel();
    }

    public void setListener(CompereTimeHelperListener listener) {
        this.listener = listener;
    }

}
