/*
 * Mutable holder filled only through setters; without them, the delay and timestamp read 0, sync
 * reads false and the runnable is null.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class DelaySyncEvent extends BaseEvent {
    private long delayMillis;
    private boolean sync;
    private long timestamp;
    /**
     * Null until setRunnable is called, so a reader must check before running it.
     */
    private Runnable runnable;

    public long getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }
}
