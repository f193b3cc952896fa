package com.talvetra.moment.mediautils;

import com.talvetra.moment.mediautils.cmds.TimeRangeScale;

import java.util.List;

/**
 * Stand-in for the video recorder engine's SpeedControlProcesser (native media and GL code): the members the recorder
 * calls, doing no media work.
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
