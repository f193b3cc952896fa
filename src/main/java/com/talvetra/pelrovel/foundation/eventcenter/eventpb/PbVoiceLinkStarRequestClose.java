package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the VoiceLink_StarRequestClose protobuf and adds no state of its own.
 */
public class PbVoiceLinkStarRequestClose extends PbBaseMessage<DownProtos.Link.VoiceLink_StarRequestClose> {
    public PbVoiceLinkStarRequestClose(DownProtos.Link.VoiceLink_StarRequestClose message) {
        super(message);
    }

    public DownProtos.Link.VoiceLink_StarRequestClose getMsg() {
        return getMessage();
    }
}
