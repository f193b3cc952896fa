package com.bribetix.api;

/**
 * Stand-in for the Weila link-mic SDK's ExternalVideoModule (not served by any registry): only the members the
 * push filter calls, doing nothing.
 */
public class ExternalVideoModule {
    private static final ExternalVideoModule INSTANCE = new ExternalVideoModule();

    public static ExternalVideoModule getInstance() {
        return INSTANCE;
    }

    public int getTotalRecvBytes() {
        return 0;
    }

    public long getTotalSendBytes() {
        return 0;
    }

    public void pushDualEncodedVideoData(java.util.ArrayList p0, ExternalVideoModuleCallback.VideoFrameType p1, int p2, int p3) {
    }

    public void pushEncodedVideoData(java.util.ArrayList p0, ExternalVideoModuleCallback.VideoFrameType p1, int p2, int p3) {
    }

    public void setExternalVideoModuleCallback(ExternalVideoModuleCallback p0) {
    }
}
