package com.bribetix.api;

/**
 * Stand-in for the Weila link-mic SDK's ExternalAudioModule (not served by any registry): only the members the
 * push filter calls, doing nothing.
 */
public class ExternalAudioModule {
    private static final ExternalAudioModule INSTANCE = new ExternalAudioModule();

    public static ExternalAudioModule getInstance() {
        return INSTANCE;
    }

    public long getRecvBytes(long p0) {
        return 0;
    }

    public int getTotalRecvBytes() {
        return 0;
    }

    public long getTotalSendBytes() {
        return 0;
    }

    public void setExternalAudioModuleCallback(com.bribetix.audiocore.MyAudioApi p0) {
    }

    public void setHeadsetStatus(boolean p0) {
    }
}
