package com.talvetra.mediacore.coninf;

/**
 * Channel-level events of a link-mic session: the key ran out, or a data message arrived.
 */
public interface MRtcChannelHandler {
    void onRequestChannelKey();

    void onStreamMessage(int uid, int streamId, byte[] data);
}
