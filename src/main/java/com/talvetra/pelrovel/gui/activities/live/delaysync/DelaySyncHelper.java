/*
 * Schedules runnables to fire when live playback reaches a given stream timestamp. It estimates
 * the current stream time from the latest SEI timestamp plus the wall-clock time since that SEI
 * arrived. Tasks near that time are posted to a Handler, and tasks still too far ahead wait in a
 * priority queue until new SEI data arrives. When either flag switches into its bypass state, the
 * queue is flushed and only forced tasks still run.
 */
package com.talvetra.pelrovel.gui.activities.live.delaysync;

import android.os.Handler;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.PriorityQueueHelper;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class DelaySyncHelper {

    /**
     * This is the alignment window in milliseconds. A task within 2500 of the sync clock is
     * scheduled against it, one more than 2500 behind is dropped unless forced, and one more than
     * 2500 ahead may wait in the queue.
     */
    private static final long MAX_POST_DELAY_TASK_TIME = 2500;

    private long mCurrentId;
    private String mNewestNeedAnalysisSEI;
    private long mNewestSEITime;
    private long mNewestRecSEILocalTime;
    private Handler mHandler = new Handler();
    private boolean mStreamValid = false;
    private boolean mIgnoreDelay = false;

    public void setStreamValid(boolean streamValid) {
        PelrovelLog.e("DelaySync", "setStreamValid:" + streamValid + ", origin:" + mStreamValid);
        if (mStreamValid == streamValid) {
            return;
        }

        mStreamValid = streamValid;
        // Only the change to invalid flushes the queue: forced tasks are posted and the rest are
        // discarded. Going back to valid leaves the now empty queue alone.
        if (!mStreamValid) {
            clearAndPostForceTask();
        }
    }

    public void setIgnoreDelay(boolean ignoreDelay) {
        PelrovelLog.e("DelaySync", "setIgnoreDelay:" + ignoreDelay + ", origin:" + mIgnoreDelay);
        if (mIgnoreDelay == ignoreDelay) {
            return;
        }

        mIgnoreDelay = ignoreDelay;
        if (mIgnoreDelay) {
            clearAndPostForceTask();
        }
    }

    public void updateNewestSEI(String sei) {
        PelrovelLog.e("DelaySync", "updateNewestSEI:" + sei);
        if (TextUtils.isEmpty(sei)) {
            return;
        }

        mNewestNeedAnalysisSEI = sei;

        // With no queued task there is nothing to recheck, so parsing is deferred and only the
        // receive time is stamped; getPlayerSyncTime parses the pending string later.
        if (mDelaySyncQueue.size() == 0) {
            mNewestRecSEILocalTime = System.currentTimeMillis();
            return;
        }

        long ts = analysisNewestSEI();
        // A repeated timestamp leaves the receive time unchanged, so the clock keeps extrapolating
        // from that timestamp's first arrival. An unparseable SEI ends here too, because
        // analysisNewestSEI then returns the old time.
        if (ts == mNewestSEITime) {
            return;
        }
        mNewestSEITime = ts;
        mNewestRecSEILocalTime = System.currentTimeMillis();
        checkAndPostTask();
    }

    /**
     * 添加按流同步时间执行的延迟修正任务
     *
     * @param taskTime
     * @param runnable
     */
    public void putDelayCorrectTask(long taskTime, boolean blockIfNotValid, Runnable runnable) {
        putDelayCorrectTask(taskTime, blockIfNotValid, 0, runnable);
    }

    /**
     * 添加按流同步时间执行的延迟修正任务
     *
     * @param taskTime 任务需要执行的时间
     * @param runnable 任务
     */
    public void putDelayCorrectTask(long taskTime, boolean force, long forceDelay, Runnable runnable) {
        DelaySyncTask task = new DelaySyncTask(++mCurrentId, taskTime, force, forceDelay, runnable);
        // A task is tried at once and queued only when tryPostDelaySyncTask declines it. That
        // happens only when the task lies more than 2500 ms ahead of the sync clock and no
        // forceDelay shortcut applies.
        if (!tryPostDelaySyncTask(task)) {
            mDelaySyncQueue.push(task);
            PelrovelLog.e("DelaySync", "putDelayCorrectTask, put queue, taskTime:" + taskTime);
        }
    }

    public void clear() {
        mNewestNeedAnalysisSEI = null;
        mNewestSEITime = 0;
        mNewestRecSEILocalTime = 0;
        mDelaySyncQueue.clear();
        // Passing null removes every callback on this handler, so already posted tasks, aligned or
        // not, are cancelled as well.
        mHandler.removeCallbacksAndMessages(null);
    }

    private long analysisNewestSEI() {
        try {
            JSONObject jsonObject = new JSONObject(mNewestNeedAnalysisSEI);
            long ts = jsonObject.optLong("ts", 0);
            // Only a positive ts counts. A missing or non-positive field, or malformed JSON, keeps
            // the previous SEI time, and the finally block consumes the pending string either way.
            if (ts > 0) {
                return ts;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            mNewestNeedAnalysisSEI = null;
        }
        return mNewestSEITime;
    }

    private void clearAndPostForceTask() {
        for (int i = mDelaySyncQueue.size() - 1; i >= 0; i--) {
            if (mDelaySyncQueue.get(i).isForce()) {
                postTaskDelay(mDelaySyncQueue.get(i).getTaskTime(), mDelaySyncQueue.get(i).getRunnable());
            }
        }
        mDelaySyncQueue.clear();
    }

    private void checkAndPostTask() {
        PelrovelLog.e("DelaySync", "checkAndPostTask");
        long sysncTime = getPlayerSyncTime();
        // The comparator orders larger task times first; the loop walks from the last index and
        // stops at the first task that still cannot be posted.
        for (int i = mDelaySyncQueue.size() - 1; i >= 0; i--) {
            if (tryPostDelaySyncTask(mDelaySyncQueue.get(i))) {
                mDelaySyncQueue.remove(i);
            } else {
                PelrovelLog.e("DelaySync", "checkAndPostTask, sysncTime:" + sysncTime + ", firstTaskTime:" + mDelaySyncQueue.get(i).getTaskTime());
                break;
            }
        }
    }

    private boolean tryPostDelaySyncTask(DelaySyncTask task) {
        long syncTime = getPlayerSyncTime();
        long offsetTime = task.getTaskTime() - syncTime;

        // With an invalid stream every task is consumed. Forced ones run now when delays are
        // ignored, or otherwise after forceDelay clamped at zero; unforced ones are dropped.
        if (!isStreamValid()) {
            if (task.isForce()) {
                if (isIgnoreDelay()) {
                    postTaskImmediately(task.getRunnable());
                } else {
                    postTaskDelayByNotSync(Math.max(0, task.getForceDelay()), task.getRunnable());
                }
            }
            return true;
        }

        if (isIgnoreDelay()) {
            postTaskImmediately(task.getRunnable());
            return true;
        }

        // Example with a sync clock of 10000: task 11000 is posted 1000 ms later, and task 7000 is
        // dropped unless forced. Task 13000 runs after 1000 ms if forceDelay is 1000, but with
        // forceDelay 0 it returns false and stays queued.
        if (offsetTime < -MAX_POST_DELAY_TASK_TIME) {
            if (task.isForce()) {
                postTaskImmediately(task.getRunnable());
            }
            return true;
        } else if (Math.abs(offsetTime) <= MAX_POST_DELAY_TASK_TIME) {
            postTaskDelay(task.getTaskTime(), task.getRunnable());
            return true;
        } else {
            //超过最大延迟同步等待时间, 强制执行
            if (task.getForceDelay() > 0 && offsetTime > task.getForceDelay()) {
                postTaskDelayByNotSync(task.getForceDelay(), task.getRunnable());
                return true;
            }
        }
        return false;
    }

    private long getPlayerSyncTime() {
        if (!TextUtils.isEmpty(mNewestNeedAnalysisSEI)) {
            mNewestSEITime = analysisNewestSEI();
        }
        // Example: an SEI with ts 100000 received at local time 5000 gives a sync time of 100600
        // at local 5600. Before any SEI both fields are 0, so the result is plain wall-clock time.
        long syncTime = mNewestSEITime + (System.currentTimeMillis() - mNewestRecSEILocalTime);
        return syncTime;
    }

    private void postTaskImmediately(Runnable runnable) {
        mHandler.post(runnable);
        PelrovelLog.e("DelaySync", "postTaskImmediately");
    }

    private void postTaskDelay(long taskTime, Runnable runnable) {
        long delay = Math.max(0, taskTime - getPlayerSyncTime());
        mHandler.postDelayed(runnable, delay);
        PelrovelLog.e("DelaySync", "postTaskDelay:" + delay);
    }

    /**
     * 不管同步时间直接延迟执行
     *
     * @param delay    执行延迟
     * @param runnable 执行的任务
     */
    public void postTaskDelayByNotSync(long delay, Runnable runnable) {
        mHandler.postDelayed(runnable, delay);
        PelrovelLog.e("DelaySync", "postTaskDelayByNotSync:" + delay);
    }

    private boolean isStreamValid() {
        return mStreamValid;
    }

    private boolean isIgnoreDelay() {
        return mIgnoreDelay;
    }

    private PriorityQueueHelper<DelaySyncTask> mDelaySyncQueue = new PriorityQueueHelper<DelaySyncTask>() {

        @Override
        public long getPriority(DelaySyncTask o) {
            return o.getTaskTime();
        }

        @Override
        public String getkey(DelaySyncTask delay) {
            return String.valueOf(delay.id);
        }

        @Override
        protected Comparator<PriorityQueueHelper<DelaySyncTask>.QueueInfo> getComparator() {
            return new Comparator<PriorityQueueHelper<DelaySyncTask>.QueueInfo>() {
                @Override
                public int compare(PriorityQueueHelper<DelaySyncTask>.QueueInfo o1, PriorityQueueHelper<DelaySyncTask>.QueueInfo o2) {
                    if (o1.priority == o2.priority) {
                        return o1.key.compareTo(o2.key);
                    }
                    return Long.compare(o2.priority, o1.priority);
                }
            };
        }
    };

}
