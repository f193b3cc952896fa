package com.talvetra.mediacore.sink;

/**
 * Stand-in for the media engine's sink base (where the streamer hands decoded audio): only the
 * callback types that the app implements. The short and long names are the same callback.
 */
public class SinkBase {

    /** Receives decoded PCM audio. */
    public interface PcmDateCallback {
        default void onPcmDateCallback(long pts, byte[] pcm, int sampleRate, boolean stereo) {
            onPcmFrame(pcm);
        }

        default void onPcmFrame(byte[] pcm) {
        }
    }

    /** Receives recorded audio frames. */
    public interface RecordDateCallback {
        void onRecordFrame(byte[] data, int length, boolean bufferFull);
    }
}
