package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the PKLink_StarAgree protobuf and adds no state of its own.
 */
public class PbPKLinkStarAgree extends PbBaseMessage<DownProtos.Link.PKLink_StarAgree> {
    public PbPKLinkStarAgree(DownProtos.Link.PKLink_StarAgree message) {
        super(message);
    }
}
