package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkStarCancelUserLink protobuf and adds no state of its own.
 */
public class PbLinkStarCancelUserLink extends PbBaseMessage<DownProtos.Link.LinkStarCancelUserLink> {
    public PbLinkStarCancelUserLink(DownProtos.Link.LinkStarCancelUserLink message) {
        super(message);
    }
}
