package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the VideoLink_SlaveMuteSuccess protobuf and adds no state of its own.
 */
public class PbVideoLinkSlaverMuteSuccess extends PbBaseMessage<DownProtos.Link.VideoLink_SlaveMuteSuccess> {
    public PbVideoLinkSlaverMuteSuccess(DownProtos.Link.VideoLink_SlaveMuteSuccess message) {
        super(message);
    }
}
