package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the InterLink_Stop protobuf and adds no state of its own.
 */
public class PbInterLinkStop extends PbBaseMessage<DownProtos.Link.InterLink_Stop> {
    public PbInterLinkStop(DownProtos.Link.InterLink_Stop message) {
        super(message);
    }

    public DownProtos.Link.InterLink_Stop getMsg() {
        return getMessage();
    }
}
