package com.bribetix.audiocore;

/**
 * Stand-in for the Weila link-mic SDK's ExternalAudioProcessCallback (not served by any registry): only the members the
 * push filter calls, doing nothing.
 */
public interface ExternalAudioProcessCallback {
    void onRecordPCMData(byte[] data, int offset, int length, int bitsPerSample, boolean isSpeaking);

    void onPlaybackPCMData(byte[] data, int offset, int length, int bitsPerSample, boolean isSpeaking);
}
