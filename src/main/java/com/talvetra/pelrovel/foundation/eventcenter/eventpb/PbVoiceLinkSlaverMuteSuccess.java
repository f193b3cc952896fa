package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the VoiceLink_SlaveMuteSuccess protobuf and adds no state of its own.
 */
public class PbVoiceLinkSlaverMuteSuccess extends PbBaseMessage<DownProtos.Link.VoiceLink_SlaveMuteSuccess> {
    public PbVoiceLinkSlaverMuteSuccess(DownProtos.Link.VoiceLink_SlaveMuteSuccess message) {
        super(message);
    }

    public DownProtos.Link.VoiceLink_SlaveMuteSuccess getMsg() {
        return getMessage();
    }
}
