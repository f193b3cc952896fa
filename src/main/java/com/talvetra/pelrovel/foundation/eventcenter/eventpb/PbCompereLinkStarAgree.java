package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the CompereLink_StarAgree protobuf and adds no state of its own.
 */
public class PbCompereLinkStarAgree extends PbBaseMessage<DownProtos.Link.CompereLink_StarAgree> {
    public PbCompereLinkStarAgree(DownProtos.Link.CompereLink_StarAgree message) {
        super(message);
    }
}
