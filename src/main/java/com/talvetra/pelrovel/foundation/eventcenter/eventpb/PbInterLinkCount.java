package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the InterLink_Count protobuf and adds no state of its own.
 */
public class PbInterLinkCount extends PbBaseMessage<DownProtos.Link.InterLink_Count> {
    public PbInterLinkCount(DownProtos.Link.InterLink_Count message) {
        super(message);
    }

    public DownProtos.Link.InterLink_Count getMsg() {
        return getMessage();
    }
}
