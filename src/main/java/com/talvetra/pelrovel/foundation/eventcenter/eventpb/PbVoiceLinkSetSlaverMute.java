package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the VoiceLink_SetSlaveMute protobuf and adds no state of its own.
 */
public class PbVoiceLinkSetSlaverMute extends PbBaseMessage<DownProtos.Link.VoiceLink_SetSlaveMute> {
    public PbVoiceLinkSetSlaverMute(DownProtos.Link.VoiceLink_SetSlaveMute message) {
        super(message);
    }

    public DownProtos.Link.VoiceLink_SetSlaveMute getMsg() {
        return getMessage();
    }
}
