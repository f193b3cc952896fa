package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the CompereLink_UserApply protobuf and adds no state of its own.
 */
public class PbCompereLinkUserApply extends PbBaseMessage<DownProtos.Link.CompereLink_UserApply> {
    public PbCompereLinkUserApply(DownProtos.Link.CompereLink_UserApply message) {
        super(message);
    }

    public DownProtos.Link.CompereLink_UserApply getMsg() {
        return getMessage();
    }
}
