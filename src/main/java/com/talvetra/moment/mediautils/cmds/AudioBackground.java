package com.talvetra.moment.mediautils.cmds;

/**
 * Background music of an edit: the file, the range in milliseconds and its volume.
 */
public class AudioBackground {
    private String path;
    private long startTime;
    private long endTime;
    private float volume = 1f;

    public String getPath() {
        return path;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public float getVolume() {
        return volume;
    }
}
