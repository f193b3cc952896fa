package com.dorviria.pipline.meidautil;

/**
 * Stand-in for the media engine's MediaCodec encoder wrapper: keeps whether it runs; nothing is
 * encoded.
 */
public class MediaEncoderWrapper {
    protected boolean running;

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
