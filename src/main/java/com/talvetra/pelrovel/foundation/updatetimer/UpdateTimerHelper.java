/*
 * Throttles handlePushData through its own Handler. A notify more than one interval after the last
 * push runs the push at once; a closer one delays it by a full interval. A push run by the handler
 * records its time and, if it succeeds, cancels any other queued pushes.
 */
package com.talvetra.pelrovel.foundation.updatetimer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talvetra.pelrovel.AppManager;

public abstract class UpdateTimerHelper {

    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mLastUpdateTime = System.currentTimeMillis();
            if (mDebug) {
                Log.d(this.getClass().getName(), "handlePushData start");
                handlePushData();
                mHandler.removeCallbacksAndMessages(null);
                Log.d(this.getClass().getName(), "handlePushData end");
            } else {
                try {
                    handlePushData();
                    // Messages are cleared only after a successful push, so after an exception the
                    // queued pushes still fire and try again.
                    mHandler.removeCallbacksAndMessages(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    long mUpdateInterval = 5000;
    boolean mDebug;
    long mLastUpdateTime;

    public UpdateTimerHelper(long updateInterval) {
        this.mUpdateInterval = updateInterval;
        mDebug = AppManager.getInstance().isDebug();
        mLastUpdateTime = 0;
    }

    /**
     * 稀释set，
     * 如果mUpdateInterval时间内收到其他pushDada，则稀释set。
     * 否则立即执行handlePushData
     */
    public void notifyPushTimer() {

        long sinceLastUpdate = System.currentTimeMillis() - mLastUpdateTime;

        // Example with interval 5000: after a push at 0 s, notifies at 2 s and 3 s queue pushes
        // for 7 s and 8 s, and the 7 s push cancels the 8 s one.
        if (sinceLastUpdate < mUpdateInterval) {
            mHandler.sendEmptyMessageDelayed(0, mUpdateInterval);
        } else {
            notifyPushDadaImmediately();
        }
    }

    /**
     * 立即执行handlePushData
     */

    public void notifyPushDadaImmediately() {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
        mLastUpdateTime = System.currentTimeMillis();
    }

    /**
     * 立即同步执行handlePushData
     */
    public void notifyPushDadaImmediatelySync() {
        // Runs the push at once on the calling thread, bypassing the queue, and still clears
        // pending messages on success.
        mHandler.handleMessage(Message.obtain(mHandler, 0));
    }

    /**
     * part handle MUST实现
     */
    public abstract void handlePushData();

    public void reset() {
        // With the time zeroed, the next notify runs the push immediately.
        mLastUpdateTime = 0;
        mHandler.removeCallbacksAndMessages(null);
    }
}
