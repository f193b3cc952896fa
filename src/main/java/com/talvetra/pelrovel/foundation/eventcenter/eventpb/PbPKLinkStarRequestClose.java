package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the PKLink_StarRequestClose protobuf and adds no state of its own.
 */
public class PbPKLinkStarRequestClose extends PbBaseMessage<DownProtos.Link.PKLink_StarRequestClose> {
    public PbPKLinkStarRequestClose(DownProtos.Link.PKLink_StarRequestClose message) {
        super(message);
    }
}
