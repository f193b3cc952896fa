package com.talvetra.moment.mediautils;

/**
 * Stand-in for the video recorder engine's AudioVolumeControl (native media and GL code): the members the recorder
 * calls, doing no media work.
 */
public class AudioVolumeControl extends AudioProcessor {

    public void setVolume(float p0) {
    }

    @Override
    public com.core.glcore.config.PacketData processPacket(com.core.glcore.config.PacketData packetData, int len, long pts) {
        return packetData;
    }

    @Override
    public void release() {
    }
}
