package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the MFLink_Count protobuf and adds no state of its own.
 */
public class PbMFLinkCount extends PbBaseMessage<DownProtos.Link.MFLink_Count> {
    public PbMFLinkCount(DownProtos.Link.MFLink_Count message) {
        super(message);
    }

    public DownProtos.Link.MFLink_Count getMsg() {
        return getMessage();
    }
}
