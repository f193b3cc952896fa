package com.talvetra.moment.mediautils;

/**
 * Stand-in for the media engine's AudioRecorderWrapper (device/renderer code): only the members the pipeline code calls.
 */
public class AudioRecorderWrapper {
    public interface OnAudioFrameAvailabel {
        void onAudioFrameAvailable(com.core.glcore.config.PacketData packetData);
    }

    public boolean isRecording() {
        return false;
    }

    public boolean isRunning() {
        return false;
    }

    public void prepare(int p0, int p1, int p2, int p3) {
    }

    public void release() {
    }

    public void setOnAudioFrameAvailableListener(OnAudioFrameAvailabel p0) {
    }

    public void start() {
    }

    public void stop() {
    }
}
