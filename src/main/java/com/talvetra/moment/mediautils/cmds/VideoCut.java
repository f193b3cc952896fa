package com.talvetra.moment.mediautils.cmds;

/**
 * A piece of a video to keep: the file and the time range in milliseconds.
 */
public class VideoCut {
    private String path;
    private long startTime;
    private long endTime;

    public String getPath() {
        return path;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
