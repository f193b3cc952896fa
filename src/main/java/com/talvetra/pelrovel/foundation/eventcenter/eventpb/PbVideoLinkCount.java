package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the VideoLink_Count protobuf and adds no state of its own.
 */
public class PbVideoLinkCount extends PbBaseMessage<DownProtos.Link.VideoLink_Count> {
    public PbVideoLinkCount(DownProtos.Link.VideoLink_Count message) {
        super(message);
    }
}
