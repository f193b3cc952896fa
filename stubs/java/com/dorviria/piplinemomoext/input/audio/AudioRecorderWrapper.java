package com.dorviria.piplinemomoext.input.audio;

import com.dorviria.pipline.MomoEventHandler;
import com.dorviria.pipline.input.audio.AudioInput;

/**
 * Stand-in for the media engine's microphone recorder. It keeps its settings and running state;
 * no audio is captured, so the frame listener is never called.
 */
public class AudioRecorderWrapper {
    private int sampleRate;
    private int channels;
    private int frameSize;
    private MomoEventHandler.IMomoPostEvent eventHandler;
    private AudioInput.OnAudioFrameAvailabel frameListener;
    private boolean prepared;
    private boolean running;

    public AudioRecorderWrapper(int sampleRate, int channels, int frameSize) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.frameSize = frameSize;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setEventHandler(MomoEventHandler.IMomoPostEvent eventHandler) {
        this.eventHandler = eventHandler;
    }

    public boolean prepare(String path, int sampleRate, int bitsPerSample, int channels, int frameSize) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.frameSize = frameSize;
        prepared = true;
        return true;
    }

    public void setAudioFrameListener(AudioInput.OnAudioFrameAvailabel listener) {
        this.frameListener = listener;
    }

    public void start() {
        running = prepared;
    }

    public void stop() {
        running = false;
    }

    public void release() {
        running = false;
        prepared = false;
        frameListener = null;
    }
}
