package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkStarAgree protobuf and adds no state of its own.
 */
public class PbLinkStarAgree extends PbBaseMessage<DownProtos.Link.LinkStarAgree> {
    public PbLinkStarAgree(DownProtos.Link.LinkStarAgree message) {
        super(message);
    }
}
