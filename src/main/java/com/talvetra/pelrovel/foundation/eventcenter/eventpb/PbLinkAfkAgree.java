package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkAfk_Agree protobuf and adds no state of its own.
 */
public class PbLinkAfkAgree extends PbBaseMessage<DownProtos.Link.LinkAfk_Agree> {
    public PbLinkAfkAgree(DownProtos.Link.LinkAfk_Agree message) {
        super(message);
    }
}
