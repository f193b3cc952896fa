package com.dorviria.mcamera.util.fft;

/**
 * Stand-in for the media engine's microphone thread that feeds the sound-reactive stickers. No
 * audio is captured: the thread ends at once or when stopThread is called.
 */
public class AudioRecordThread extends Thread {
    private final Object callback;
    private final Object source;
    private final int bufferSize;
    private volatile boolean running = true;

    public AudioRecordThread(Object callback, Object source, int bufferSize) {
        this.callback = callback;
        this.source = source;
        this.bufferSize = bufferSize;
    }

    /** The sticker sound input that the captured sound would feed. */
    public void setSoundInputFilter(Object soundInput) {
    }

    public void stopThread() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
    }
}
