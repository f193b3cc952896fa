package com.talvetra.pelrovel.gui.activities.live.delaysync;

/**
 * A task that should run when the stream reaches taskTime.
 */
public class DelaySyncTask {
    long id;
    private long taskTime;
    private boolean force;
    private long forceDelay;
    private Runnable runnable;

    public DelaySyncTask(long id, long taskTime, boolean force, long forceDelay, Runnable runnable) {
        this.id = id;
        this.taskTime = taskTime;
        this.force = force;
        this.forceDelay = forceDelay;
        this.runnable = runnable;
    }

    public long getTaskTime() {
        return taskTime;
    }

    public boolean isForce() {
        return force;
    }

    public long getForceDelay() {
        return forceDelay;
    }

    public Runnable getRunnable() {
        return runnable;
    }
}
