package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the InterLink_AgreeLink protobuf and adds no state of its own.
 */
public class PbInterLinkAgree extends PbBaseMessage<DownProtos.Link.InterLink_AgreeLink> {
    public PbInterLinkAgree(DownProtos.Link.InterLink_AgreeLink message) {
        super(message);
    }

    public DownProtos.Link.InterLink_AgreeLink getMsg() {
        return getMessage();
    }
}
