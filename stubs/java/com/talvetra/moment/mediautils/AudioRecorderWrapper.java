package com.talvetra.moment.mediautils;

/**
 * Stand-in for the video recorder engine's AudioRecorderWrapper (native media and GL code): the members the recorder
 * calls, doing no media work.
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
