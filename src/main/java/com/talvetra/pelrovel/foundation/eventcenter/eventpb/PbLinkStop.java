package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkStop protobuf and adds no state of its own.
 */
public class PbLinkStop extends PbBaseMessage<DownProtos.Link.LinkStop> {
    public PbLinkStop(DownProtos.Link.LinkStop message) {
        super(message);
    }
}
