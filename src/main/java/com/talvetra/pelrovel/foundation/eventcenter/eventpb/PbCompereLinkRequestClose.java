package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the CompereLink_StarRequestClose protobuf and adds no state of its own.
 */
public class PbCompereLinkRequestClose extends PbBaseMessage<DownProtos.Link.CompereLink_StarRequestClose> {
    public PbCompereLinkRequestClose(DownProtos.Link.CompereLink_StarRequestClose message) {
        super(message);
    }
}
