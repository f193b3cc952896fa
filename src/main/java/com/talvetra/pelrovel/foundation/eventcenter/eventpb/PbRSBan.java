package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RS_Ban protobuf and adds no state of its own.
 */
public class PbRSBan extends PbBaseMessage<DownProtos.Set.RS_Ban> {
    public PbRSBan(DownProtos.Set.RS_Ban message) {
        super(message);
    }

    public DownProtos.Set.RS_Ban getMsg() {
        return getMessage();
    }
}
