/*
 * A Thread whose start() creates no thread: it passes itself as a Runnable to MainThreadExecutor,
 * so the wrapped runnable runs on the main thread.
 */
package com.talvetra.lib_thread;

import java.util.UUID;

public class HoneyMainThread extends Thread {

    public HoneyMainThread(Runnable runnable) {
        super(runnable);
    }

    @Override
    public synchronized void start() {
        CommonExecutorsFactory.getMainThreadExecutor().runOnMainThread(this);
    }

    /**
     * 延时后在主线程执行
     */

    public synchronized void startDelayed(long maxDelayMillis) {
        // A random tag makes each call a separate entry.
        CommonExecutorsFactory.getMainThreadExecutor().postDelayedTagged(UUID.randomUUID().toString(), this, maxDelayMillis);
    }
}
