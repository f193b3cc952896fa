package com.talvetra.moment.recorder;

import java.nio.ByteBuffer;

/**
 * Receives the audio that a media sink has processed.
 */
public interface AudioSinkCallback {
    void onAudioProcessed(ByteBuffer buffer, int size, long timestamp);
}
