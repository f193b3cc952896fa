package com.dorviria.pub.momoInterface.input;

/**
 * The microphone input of the pipeline.
 */
public interface IAudioInputPipeline {
    void start();

    void stop();

    default void a() {
        start();
    }

    default void b() {
        stop();
    }
}
