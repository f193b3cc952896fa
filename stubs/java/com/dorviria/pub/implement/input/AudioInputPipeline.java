package com.dorviria.pub.implement.input;

import com.dorviria.pub.momoInterface.input.IAudioInputPipeline;

/**
 * Stand-in for the media engine's microphone input: keeps whether it runs. No audio is captured.
 */
public class AudioInputPipeline implements IAudioInputPipeline {
    private boolean running;

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
