/*
 * Timer listener that runs handlePushData: the first notify is served at once, later ones at most
 * once per interval. Each helper registers on a private UpdateTimer and, when one is passed in, on
 * that shared timer too. A tick of the shared timer therefore reaches every helper on it, and each
 * pushes whatever it has pending.
 */
package com.talvetra.pelrovel.foundation.updatetimer;

import android.util.Log;

import com.talvetra.pelrovel.AppManager;

import java.lang.ref.WeakReference;

public abstract class GroupUpdateTimerHelper implements UpdateTimer.UpdateTimerListener {

    UpdateTimer timer;
    WeakReference<UpdateTimer> timerRef;

    long updateInterval = 5000;
    boolean debug;
    boolean registered;

    public GroupUpdateTimerHelper(long updateInterval) {
        this(updateInterval, null);
    }

    public GroupUpdateTimerHelper(long updateInterval, UpdateTimer timer) {
        this.updateInterval = updateInterval;
        debug = AppManager.getInstance().isDebug();
        registered = false;
        // The private timer always exists, because notifyPushImmediately fires it even when a
        // shared timer is in use.
        this.timer = new UpdateTimer(updateInterval);
        this.timer.addListener(this);
        if (timer != null) {
            timerRef = new WeakReference<>(timer);
            timer.addListener(this);
        }
    }

    @Override
    public final void onTimer() {
        // In debug builds, exceptions from handlePushData are not caught, so they surface.
        if (debug) {
            Log.d(this.getClass().getName(), "handlePushData start");
            handlePushData();
            Log.d(this.getClass().getName(), "handlePushData end");
        } else {
            try {

                handlePushData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    protected UpdateTimer getTimer() {
        if (timerRef != null && timerRef.get() != null) {
            return timerRef.get();
        }
        return timer;
    }

    /**
     * 稀释set，首次立即执行handlePushData，之后在定时器间隔后执行
     */
    public void notifyPushTimer() {

        // This class never clears registered, so only the first notify is immediate.
        if (registered) {
            getTimer().scheduleNotify();
            return;
        }
        notifyPushImmediately();
        registered = true;


    }

    /**
     * 立即执行handlePushData
     */

    public void notifyPushImmediately() {
        timer.notifyNow();
    }

    public void handlePushData() {
    }
}
