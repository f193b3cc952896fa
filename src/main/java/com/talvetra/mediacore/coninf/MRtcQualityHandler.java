package com.talvetra.mediacore.coninf;

/**
 * Receives the network quality of link-mic users; the engine stand-in reports none.
 */
public interface MRtcQualityHandler {
}
