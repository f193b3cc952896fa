package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkUserApply protobuf and adds no state of its own.
 */
public class PbLinkUserApply extends PbBaseMessage<DownProtos.Link.LinkUserApply> {
    public PbLinkUserApply(DownProtos.Link.LinkUserApply message) {
        super(message);
    }
}
