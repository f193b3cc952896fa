/*
 * Base of the player's packet-processor chain: holds the format set by setFormat, which subclasses
 * read when they set up decoders. processPacket may return null to drop a packet, and restart and
 * isReady default to true.
 */
package com.talvetra.moment.mediautils;

import com.core.glcore.config.PacketData;

public abstract class AudioProcessor {

    protected int sampleRate;
    protected int bitsPerSample;
    protected int channelCount;

    public void setFormat(int sampleRate, int bitsPerSample, int channelCount) {
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.channelCount = channelCount;
    }

    public abstract PacketData processPacket(PacketData packetData, int len, long pts);

    protected boolean restart() {
        return true;
    }

    public abstract void release();

    protected boolean isReady() {
        return true;
    }

}
