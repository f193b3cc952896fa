/*
 * Read-only statistics view of a media session used for logging: getters report sizes, counts,
 * timings, codec details, network figures and device information, and addWatcher registers an
 * IMomoPipelineWatcher. Only getHardAudioCodecName has a default, so implementations must supply
 * every other getter.
 */
package com.dorviria.pipline.MomoInterface.logger;

public interface IMediaLogger {
    long getReadBytes();

    long getCpuTime();

    long getBufferDelayMs();

    long getSeekCount();

    long getStartTimeMs();

    int getHeight();

    int getSampleRate();

    int getErrorCount();

    String getSessionId();

    long getStopTimeMs();

    long getRttMs();

    int getDroppedFrameCount();

    int getFrameRate();

    int getQuality();

    /**
     * The only member here that is not a getter.
     */
    void addWatcher(IMomoPipelineWatcher pipelineWatcher);

    int getRetryCount();

    int getWidth();

    long getDurationMs();

    long getPauseTimeMs();

    long getMemoryUsage();

    String getDeviceModel();

    int getChannelCount();

    long getFreeMemory();

    String getStatusText();

    long getCaptureTimeMs();

    long getAudioFrameCount();

    long getTotalTime();

    long getEncodedBytes();

    /**
     * Name of the codec in use, read alongside getCodecProfile and getCodecLevel.
     */
    String getCodecName();

    /** The hardware audio encoder in use; empty when audio is encoded in software. */
    default String getHardAudioCodecName() {
        return "";
    }

    int getCodecProfile();

    long getResumeTimeMs();

    int getReconnectCount();

    long getStallCount();

    long getAudioEncodeTimeMs();

    int getCodecLevel();

    long getVideoFrameCount();

    String getAppVersion();

    int getCpuCount();

    long getJitterMs();

    long getRenderTimeMs();

    long getVideoEncodeTimeMs();

    int getBitrate();

    long getPacketLoss();

    int getNetworkType();

    int getKeyFrameInterval();

    long getWriteBytes();

    String getLogTag();

    long getUploadSpeed();

    int getFrameDropRate();
}
