package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the VideoLink_UserApply protobuf and adds no state of its own.
 */
public class PbVideoLinkUserApply extends PbBaseMessage<DownProtos.Link.VideoLink_UserApply> {
    public PbVideoLinkUserApply(DownProtos.Link.VideoLink_UserApply message) {
        super(message);
    }
}
