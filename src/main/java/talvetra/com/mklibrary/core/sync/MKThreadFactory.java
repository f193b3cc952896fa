/*
 * Creates named, maximum-priority threads, numbering them from 1 with a static counter so that
 * names stay unique across every factory instance, and logs each creation.
 */
package talvetra.com.mklibrary.core.sync;

import com.talvetra.mdlog.MDLog;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class MKThreadFactory implements ThreadFactory
{
    private static final String TAG = "KThreadFactory";
    /**
     * It is static and atomic, so concurrent calls from any instance never reuse a number.
     */
    private static final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        String name = "MK-thread #" + threadNumber.getAndIncrement();
        MDLog.i(TAG, "MKThreadFactory -> newThread : " + name);
        Thread thread = new Thread(r, name);
        thread.setPriority(Thread.MAX_PRIORITY);
        return thread;
    }
}
