/*
 * Delivers throttled ticks to weakly held listeners through a Handler on the creating thread's
 * looper. scheduleNotify arms at most one delayed tick, and notifyNow fires one at once. Each tick
 * calls every live listener, drops cleared references and cancels any tick still queued.
 */
package com.talvetra.pelrovel.foundation.updatetimer;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 独立延迟定时器，在多个任务共享一个秒数的情况，所以需要共享一个handler，不同的helper，在共享这个定时器后（独立注册，独立解注册），就独立稀释各自的事件。
 */
public class UpdateTimer {

    public interface UpdateTimerListener {
        void onTimer();
    }

    long interval = 5000;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            // Walks from the end so that removing a cleared reference does not shift entries still
            // to be visited.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                UpdateTimerListener listener = listeners.get(i).get();
                if (listener == null) {
                    listeners.remove(i);
                } else {
                    listener.onTimer();
                }
            }

            // Any tick scheduled from inside a listener's onTimer is cancelled here.
            handler.removeCallbacksAndMessages(null);


        }
    };
    ArrayList<WeakReference<UpdateTimerListener>> listeners = new ArrayList<>();


    public UpdateTimer(long interval) {
        this.interval = interval;
    }


    public void scheduleNotify() {
        // A tick already pending is not pushed back: with interval 5000, calls at 0 s and 3 s give
        // one tick at 5 s.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, interval);
        }
    }

    public void notifyNow() {
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    public void addListener(UpdateTimerListener updateTimerListener) {
        if (updateTimerListener == null) {
            return;
        }

        // Not deduplicated; a listener added twice is called twice per tick.
        listeners.add(new WeakReference(updateTimerListener));
    }

    public void removeListener(UpdateTimerListener updateTimerListener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            UpdateTimerListener listener = listeners.get(i).get();
            if (listener == updateTimerListener) {
                listeners.remove(i);
                break;
            }
        }
    }
}
