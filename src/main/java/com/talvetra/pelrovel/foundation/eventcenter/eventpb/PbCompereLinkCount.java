package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the CompereLink_Count protobuf and adds no state of its own.
 */
public class PbCompereLinkCount extends PbBaseMessage<DownProtos.Link.CompereLink_Count> {
    public PbCompereLinkCount(DownProtos.Link.CompereLink_Count message) {
        super(message);
    }

    public DownProtos.Link.CompereLink_Count getMsg() {
        return getMessage();
    }
}
