package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkUserExit protobuf and adds no state of its own.
 */
public class PbLinkUserExit extends PbBaseMessage<DownProtos.Link.LinkUserExit> {
    public PbLinkUserExit(DownProtos.Link.LinkUserExit message) {
        super(message);
    }
}
