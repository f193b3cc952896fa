package com.talvetra.moment.mediautils;

import com.talvetra.moment.mediautils.cmds.TimeRangeScale;

import java.util.List;

/**
 * Stand-in for the media engine's SpeedControlProcesser (device/renderer code): only the members the pipeline code calls.
 */
public class SpeedControlProcesser {

    public long getFeedTimestamp() {
        return 0;
    }

    public void release() {
    }

    public void reset() {
    }

    public void setTimeRangeScales(List<TimeRangeScale> p0) {
    }
}
