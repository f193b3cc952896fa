package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the VideoLink_StarRequestClose protobuf and adds no state of its own.
 */
public class PbVideoLinkStarRequestClose extends PbBaseMessage<DownProtos.Link.VideoLink_StarRequestClose> {
    public PbVideoLinkStarRequestClose(DownProtos.Link.VideoLink_StarRequestClose message) {
        super(message);
    }
}
