package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkNum protobuf and adds no state of its own.
 */
public class PbLinkNum extends PbBaseMessage<DownProtos.Link.LinkNum> {
    public PbLinkNum(DownProtos.Link.LinkNum message) {
        super(message);
    }
}
