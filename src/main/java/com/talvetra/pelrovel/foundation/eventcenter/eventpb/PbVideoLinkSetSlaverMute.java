package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the VideoLink_SetSlaveMute protobuf and adds no state of its own.
 */
public class PbVideoLinkSetSlaverMute extends PbBaseMessage<DownProtos.Link.VideoLink_SetSlaveMute> {
    public PbVideoLinkSetSlaverMute(DownProtos.Link.VideoLink_SetSlaveMute message) {
        super(message);
    }

    public DownProtos.Link.VideoLink_SetSlaveMute getMsg() {
        return getMessage();
    }
}
