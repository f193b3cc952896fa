/*
 * Flips a shared visible flag on a background timer and reports each change to the callback, so
 * onShow and onHide alternate, starting with onShow. start builds a fresh task and a named Timer.
 * stop cancels both and drops the references. The callbacks run on the timer's own thread, not the
 * caller's.
 */
package com.talvetra.pelrovel.gui.common.view.watermark;

import java.util.Timer;
import java.util.TimerTask;

public class WatermarkTimerManager {

    private static final int INITIAL_DELAY_MS = 60 * 1000;
    private static final int PERIOD_MS = 65 * 1000;

    public interface WatermarkUpdateCallBack {
        void onShow();
        void onHide();
    }

    private Timer timer;
    private TimerTask task;
    private WatermarkUpdateCallBack callBack;

    private boolean visible;

    public WatermarkTimerManager(WatermarkUpdateCallBack callBack) {
        this.callBack = callBack;
    }

    private TimerTask createTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // The flag is flipped before notifying and is never reset by stop, so after a
                // restart the alternation resumes from its last value.
                visible =! visible;
                if (callBack != null) {
                    if (visible) {
                        callBack.onShow();
                    } else {
                        callBack.onHide();
                    }
                }
            }
        };
    }

    public synchronized void start() {
        task = createTask();
        timer = new Timer("LiveTimer-WatermarkTimerManager");
        // The first toggle comes after 60000 ms, then repeats about every 65000 ms; Timer.schedule
        // uses fixed delay, so a late run pushes later ones back.
        timer.schedule(task, INITIAL_DELAY_MS, PERIOD_MS);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

}
