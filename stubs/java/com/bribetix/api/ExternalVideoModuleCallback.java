package com.bribetix.api;

/**
 * Stand-in for the Weila link-mic SDK's ExternalVideoModuleCallback (not served by any registry): only the members the
 * push filter calls, doing nothing.
 */
public interface ExternalVideoModuleCallback {
    void receiveVideoData(byte[] img, String devId, long timeStamp, int width, int height, VideoFrameType type);

    void addVideoSender(VideoSender sender);

    void removeVideoSender(VideoSender sender);

    enum VideoFrameType {
        FRAMETYPE_INVALID,
        FRAMETYPE_SPS_PPS,
        FRAMETYPE_I,
        FRAMETYPE_P,
        FRAMETYPE_B
    }
}
