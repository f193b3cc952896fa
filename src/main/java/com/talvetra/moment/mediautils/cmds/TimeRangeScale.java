package com.talvetra.moment.mediautils.cmds;

/**
 * A time range of the video, in milliseconds, played at another speed (2 is twice as fast).
 */
public class TimeRangeScale {
    private long startTime;
    private long endTime;
    private float speed = 1f;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public float getSpeed() {
        return speed;
    }
}
