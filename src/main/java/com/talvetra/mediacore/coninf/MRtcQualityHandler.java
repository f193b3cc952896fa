package com.talvetra.mediacore.coninf;

/**
 * Told the network quality of a link-mic user.
 */
public interface MRtcQualityHandler {
    default void onNetworkQuality(long uid, int txQuality, int rxQuality) {
    }
}
