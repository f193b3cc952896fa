package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the VoiceLink_Count protobuf and adds no state of its own.
 */
public class PbVoiceLinkCount extends PbBaseMessage<DownProtos.Link.VoiceLink_Count> {
    public PbVoiceLinkCount(DownProtos.Link.VoiceLink_Count message) {
        super(message);
    }

    public DownProtos.Link.VoiceLink_Count getMsg() {
        return getMessage();
    }
}
