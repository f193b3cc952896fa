package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkSuccess protobuf and adds no state of its own.
 */
public class PbLinkSuccess extends PbBaseMessage<DownProtos.Link.LinkSuccess> {
    public PbLinkSuccess(DownProtos.Link.LinkSuccess message) {
        super(message);
    }
}
