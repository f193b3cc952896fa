package com.talvetra.moment.mediautils;

/**
 * Stand-in for the media engine's AudioVolumeControl (device/renderer code): only the members the pipeline code calls.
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
