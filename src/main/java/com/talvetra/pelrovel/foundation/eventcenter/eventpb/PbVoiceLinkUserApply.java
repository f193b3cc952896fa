package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the VoiceLink_UserApply protobuf and adds no state of its own.
 */
public class PbVoiceLinkUserApply extends PbBaseMessage<DownProtos.Link.VoiceLink_UserApply> {
    public PbVoiceLinkUserApply(DownProtos.Link.VoiceLink_UserApply message) {
        super(message);
    }

    public DownProtos.Link.VoiceLink_UserApply getMsg() {
        return getMessage();
    }
}
