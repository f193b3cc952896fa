package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the VoiceLink_StarAgree protobuf and adds no state of its own.
 */
public class PbVoiceLinkStarAgree extends PbBaseMessage<DownProtos.Link.VoiceLink_StarAgree> {
    public PbVoiceLinkStarAgree(DownProtos.Link.VoiceLink_StarAgree message) {
        super(message);
    }
}
