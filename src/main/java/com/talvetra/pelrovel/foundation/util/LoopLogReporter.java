/*
 * Runs a repeating timer on a Handler that, once started, calls onRecord every mRecordInterval
 * milliseconds and sends a batch through onReport once reportLogs holds at least mReportCount
 * entries. mEnable and mStoped together gate the loop: start() schedules the first record message,
 * each handled message reschedules the next, and stop() cancels pending messages and reports
 * whatever has been collected. Subclasses fill reportLogs and implement onReport; this class never
 * adds to or clears the list itself.
 */
package com.talvetra.pelrovel.foundation.util;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public abstract class LoopLogReporter {

    public static final int DEFAULT_RECORD_INTERVAL = 1000; //记录间隔
    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 10 * 60;
    public static final int DEFAULT_REPORT_COUNT = 30; // 默认上报总数

    private static final int MSG_RECORD = 90;

    Log4Android log = new Log4Android(this);

    protected int mRecordInterval = DEFAULT_RECORD_INTERVAL;
    private int mReportCount = DEFAULT_REPORT_COUNT;   //累计 xx 次后上报

    private boolean mEnable = true;
    private boolean mStoped = true;
    protected ArrayList<String> reportLogs = new ArrayList<>();

    public LoopLogReporter() {
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the instance, so
     * onRecord and the rescheduling run on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message still queued after stop or disable is dropped here without rescheduling,
            // which ends the loop.
            if (!mEnable || mStoped) {
                return;
            }
            if (msg.what == MSG_RECORD) {
                onRecord();
                // Removing before resending keeps at most one record message pending.
                mHandler.removeMessages(MSG_RECORD);
                mHandler.sendEmptyMessageDelayed(MSG_RECORD, mRecordInterval);
            }
        }
    };

    public void start() {
        // A second start while running is ignored, so it does not reset the timing of the pending
        // record.
        if (!mEnable || isStart()) {
            return;
        }
        mStoped = false;
        mHandler.removeCallbacksAndMessages(null);
        // The first onRecord comes one interval after start, e.g. 1000 ms with the default
        // interval.
        mHandler.sendEmptyMessageDelayed(MSG_RECORD, mRecordInterval);
    }

    public void stop() {
        // The stopped flag is set before the enable check, so stop always ends the loop, but
        // onReport runs only while enabled.
        mStoped = true;
        if (!mEnable) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        onReport();
    }

    public boolean isStart() {
        return !mStoped;
    }


    public int getRecordInterval() {
        return mRecordInterval;
    }

    public void setRecordInterval(int interval) {
        // Zero or negative values are ignored and the previous interval is kept.
        if (interval <= 0) {
            return;
        }
        mRecordInterval = interval;
        log.print((Object) ("looplogReporter mRecordInterval : " + mRecordInterval));
    }

    public void setReportCount(int count) {
        if (count <= 0) {
            return;
        }
        mReportCount = count;
        log.print((Object) ("looplogReporter mReportCount : " + mReportCount));
    }

    public int getReportCount() {
        return mReportCount;
    }


    public void setEnable(boolean enable) {
        mEnable = enable;
        // Disabling drops the pending record but leaves mStoped false, so re-enabling a started
        // reporter resumes one interval later.
        if (!enable) {
            mHandler.removeMessages(MSG_RECORD);
        } else if (isStart()) {
            mHandler.removeMessages(MSG_RECORD);
            mHandler.sendEmptyMessageDelayed(MSG_RECORD, mRecordInterval);
        }
        log.print((Object) ("looplogReporter enable : " + mEnable));
    }

    public boolean getEnable() {
        return mEnable;
    }

    public void onRecord() {
        if (reportLogs == null) {
            return;
        }
        // With the default count of 30, a list of 29 returns here, while 30 or more calls onReport
        // on every tick until the list shrinks.
        if (reportLogs.size() < mReportCount) {
            return;
        }
        onReport();
    }

    public abstract void onReport();
}
