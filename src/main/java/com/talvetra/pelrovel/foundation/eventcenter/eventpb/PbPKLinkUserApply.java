package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the PKLink_UserApply protobuf and adds no state of its own.
 */
public class PbPKLinkUserApply extends PbBaseMessage<DownProtos.Link.PKLink_UserApply> {
    public PbPKLinkUserApply(DownProtos.Link.PKLink_UserApply message) {
        super(message);
    }

    public DownProtos.Link.PKLink_UserApply getMsg() {
        return getMessage();
    }
}
