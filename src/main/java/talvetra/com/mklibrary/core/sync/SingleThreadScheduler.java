/*
 * Runs queued Runnables one at a time, in the order they were scheduled, on one background thread.
 * schedule2 adds a per-action key to the pool, appends the action and key to parallel lists, and
 * signals SYNC_KEY. The worker waits on SYNC_KEY while the list is empty, takes the head entry,
 * runs it and then releases that entry's key. stop and stopNow end the worker and drop its
 * reference, so the next schedule2 starts a fresh one.
 */
package talvetra.com.mklibrary.core.sync;

import android.os.SystemClock;

import com.talvetra.mdlog.MDLog;

import java.util.ArrayList;

/**
 * 单线程的任务调度器
 */
public class SingleThreadScheduler implements IScheduler
{
    private static final String LOG_TAG = "SYNC-Scheduler";

    private static final String SYNC_KEY = "WAIT_ACTION_SYNC";

    private ISyncObjectPool syncObjectPool;
    /**
     * Parallel FIFO lists in which keys.get(i) belongs to actions.get(i); both are always changed
     * together under the actions lock.
     */
    private ArrayList<Runnable> actions;
    private ArrayList<String> keys;
    private IThread thread;

    public SingleThreadScheduler(ISyncObjectPool syncObjectPool)
    {
        if (syncObjectPool == null) {
            throw new NullPointerException("syncObjectPool must not be null!");
        }

        this.syncObjectPool = syncObjectPool;
        this.actions = new ArrayList<>();
        this.keys = new ArrayList<>();

        ensureThread();
    }

    /**
     * SYNC_KEY is added to the pool before the worker starts, so the worker has a key to await on.
     */
    private void ensureThread()
    {
        if (thread == null) {
            syncObjectPool.add(SYNC_KEY);
            thread = new SchedulerThread("IThread " + hashCode());
            thread.start();
        }
    }

    @Override
    public void schedule2(String key, Runnable action)
    {
        ensureThread();

        MDLog.d(LOG_TAG, "schedule(key: %s, action: %s)", key, action);
        // The key is added before the action is queued, so it is in the pool before the worker can
        // run the action and release the key.
        syncObjectPool.add(key);
        synchronized (actions) {
            actions.add(action);
            keys.add(key);
        }
        // Wakes the worker if it is blocked waiting for work.
        syncObjectPool.signal(SYNC_KEY);
    }

    @Override
    public void stopNow()
    {
        // Unlike stop, this also interrupts the worker, so a worker blocked in await exits through
        // the InterruptedException handler.
        if (thread != null) {
            thread.terminate();
        }

        syncObjectPool.release(SYNC_KEY);

        // Clearing the reference makes the next schedule2 create a new worker and add SYNC_KEY
        // again.
        thread = null;
    }

    @Override
    public void stop()
    {
        if (thread != null) {
            // Only clears the running flag, so an action that is already running completes and the
            // worker exits at its next check.
            thread.requestStop();
        }
        syncObjectPool.release(SYNC_KEY);
        this.thread = null;
    }

    @Override
    public void reset()
    {
        // Stops the worker first, then discards the actions and keys still queued and empties the
        // pool.
        stop();
        synchronized (actions) {
            actions.clear();
            keys.clear();
        }
        syncObjectPool.clear();
    }

    private class SchedulerThread extends Thread implements IThread
    {
        private boolean running = false;

        SchedulerThread(String threadName)
        {
            super(threadName);
        }

        @Override
        public void start()
        {
            // Set before super.start, so run sees true on its first loop check.
            this.running = true;
            super.start();
        }

        @Override
        public void run()
        {
            MDLog.d(LOG_TAG, "thread: %s--- start!", getName());
            try
            {
                while (running)
                {
                    // Wait until an action is queued or the sync key is gone
                    while (actions.isEmpty())
                    {
                        // A false result means SYNC_KEY is gone from the pool, for example after
                        // stop; the list is still empty, so the check below ends the worker.
                        if (!syncObjectPool.await(SYNC_KEY)) {
                            MDLog.d(LOG_TAG, "no key: " + SYNC_KEY);
                            break;
                        }
                    }

                    MDLog.d(LOG_TAG, "thread: %s---is running: %b, actions: %d, keys: %d", getName(), running, actions.size(), keys.size());
                    // Rechecked because the wait can end on a missing key, or stop may have
                    // cleared running; either case ends the worker.
                    if (running && !actions.isEmpty()) {
                        Runnable action;
                        String key;
                        synchronized (actions) {
                            action = actions.remove(0);
                            key = keys.remove(0);
                        }

                        long before = SystemClock.uptimeMillis();
                        MDLog.d(LOG_TAG, "thread: %s---action: %s", getName(), String.valueOf(action));
                        if (action != null) {
                            action.run();
                        }
                        MDLog.d(LOG_TAG, "thread: %s---action done! action: %s, cast: %d", getName(), String.valueOf(action), (SystemClock.uptimeMillis() - before));
                        // Releases this action's own key after it has run, pairing with the add in
                        // schedule2.
                        syncObjectPool.release(key);
                    } else {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                MDLog.printErrStackTrace(LOG_TAG, e);
            }
            MDLog.d(LOG_TAG, "thread: %s--- done!", getName());
        }

        @Override
        public void terminate()
        {
            this.running = false;
            this.interrupt();
        }

        @Override
        public void requestStop()
        {
            this.running = false;
        }

        @Override
        public void submit(Runnable action)
        {
            // Intentionally empty.
        }
    }
}
