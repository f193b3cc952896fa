package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RS_Labels protobuf and adds no state of its own.
 */
public class PbRSLables extends PbBaseMessage<DownProtos.Set.RS_Labels> {
    public PbRSLables(DownProtos.Set.RS_Labels message) {
        super(message);
    }

    public DownProtos.Set.RS_Labels getMsg() {
        return getMessage();
    }
}
