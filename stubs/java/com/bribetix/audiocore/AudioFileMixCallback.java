package com.bribetix.audiocore;

/**
 * Stand-in for the Weila link-mic SDK's AudioFileMixCallback (not served by any registry): only the members the
 * push filter calls, doing nothing.
 */
public interface AudioFileMixCallback {
    enum AudioFileMixStatus {
        AUDIO_FILE_MIX_START,
        AUDIO_FILE_MIX_PAUSE,
        AUDIO_FILE_MIX_RESUME,
        AUDIO_FILE_MIX_STOP,
        AUDIO_FILE_MIX_ERROR
    }

    void OnAudioDecoderStatus(AudioFileMixStatus status);

    void OnReportFileDuration(int durationMs);

    void OnReportPlayoutSeconds(int second);
}
