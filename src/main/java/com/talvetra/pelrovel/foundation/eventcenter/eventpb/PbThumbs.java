package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the Thumbs protobuf and adds no state of its own.
 */
public class PbThumbs extends PbBaseMessage<DownProtos.Pay.Thumbs> {
    public PbThumbs(DownProtos.Pay.Thumbs message) {
        super(message);
    }

    public DownProtos.Pay.Thumbs getMsg() {
        return getMessage();
    }
}
