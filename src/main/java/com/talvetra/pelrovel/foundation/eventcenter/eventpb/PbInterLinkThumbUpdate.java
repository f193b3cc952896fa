package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the InterLink_ThumbUpdate protobuf and adds no state of its own.
 */
public class PbInterLinkThumbUpdate extends PbBaseMessage<DownProtos.Link.InterLink_ThumbUpdate> {
    public PbInterLinkThumbUpdate(DownProtos.Link.InterLink_ThumbUpdate message) {
        super(message);
    }

    public DownProtos.Link.InterLink_ThumbUpdate getMsg() {
        return getMessage();
    }
}
