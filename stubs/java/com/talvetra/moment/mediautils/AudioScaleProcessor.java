package com.talvetra.moment.mediautils;

import com.talvetra.moment.mediautils.cmds.TimeRangeScale;

import java.util.List;

/**
 * Stand-in for the video recorder engine's AudioScaleProcessor (native media and GL code): the members the recorder
 * calls, doing no media work.
 */
public class AudioScaleProcessor extends AudioProcessor {

    public void init() {
    }

    public void release() {
    }

    public boolean restart() {
        return true;
    }

    public void setFormat(int p0, int p1, int p2) {
    }

    public void setTimeRangeScales(List<TimeRangeScale> p0) {
    }

    @Override
    public com.core.glcore.config.PacketData processPacket(com.core.glcore.config.PacketData packetData, int len, long pts) {
        return packetData;
    }
}
