package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the InterLink_Success protobuf and adds no state of its own.
 */
public class PbInterLinkSuccess extends PbBaseMessage<DownProtos.Link.InterLink_Success> {
    public PbInterLinkSuccess(DownProtos.Link.InterLink_Success message) {
        super(message);
    }

    public DownProtos.Link.InterLink_Success getMsg() {
        return getMessage();
    }
}
