package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the MFLink_UserApply protobuf and adds no state of its own.
 */
public class PbMFLinkUserApply extends PbBaseMessage<DownProtos.Link.MFLink_UserApply> {
    public PbMFLinkUserApply(DownProtos.Link.MFLink_UserApply message) {
        super(message);
    }

    public DownProtos.Link.MFLink_UserApply getMsg() {
        return getMessage();
    }
}
