package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkStarRequestClose protobuf and adds no state of its own.
 */
public class PbLinkStarRequestClose extends PbBaseMessage<DownProtos.Link.LinkStarRequestClose> {
    public PbLinkStarRequestClose(DownProtos.Link.LinkStarRequestClose message) {
        super(message);
    }
}
