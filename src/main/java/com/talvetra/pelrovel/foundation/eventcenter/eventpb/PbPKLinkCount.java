package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the PKLink_Count protobuf and adds no state of its own.
 */
public class PbPKLinkCount extends PbBaseMessage<DownProtos.Link.PKLink_Count> {
    public PbPKLinkCount(DownProtos.Link.PKLink_Count message) {
        super(message);
    }

    public DownProtos.Link.PKLink_Count getMsg() {
        return getMessage();
    }
}
