package com.dorviria.pipline.meidautil;

import com.talvetra.baseutil.SavedFrames;

/**
 * Stand-in for the media engine's playback audio processor (echo reference frames of the
 * link-mic playback). It has no playback frames to give.
 */
public class AudioProcess {
    private boolean released;

    public SavedFrames pollPlaybackFrame() {
        return null;
    }

    /** Removes the echo of playback from recorded; without an engine the recorded data is kept. */
    public java.nio.ByteBuffer process(byte[] recorded, byte[] playback, int length) {
        return java.nio.ByteBuffer.wrap(recorded);
    }

    public void addPlaybackFrame(SavedFrames frame) {
    }

    public void release() {
        released = true;
    }
}
