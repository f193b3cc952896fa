package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkAfk_Close protobuf and adds no state of its own.
 */
public class PbLinkAfkClose extends PbBaseMessage<DownProtos.Link.LinkAfk_Close> {
    public PbLinkAfkClose(DownProtos.Link.LinkAfk_Close message) {
        super(message);
    }
}
