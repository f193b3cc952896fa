package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the PkGift protobuf and adds no state of its own.
 */
public class PbPkGift extends PbBaseMessage<DownProtos.Set.PkGift> {
    public PbPkGift(DownProtos.Set.PkGift message) {
        super(message);
    }

    public DownProtos.Set.PkGift getMsg() {
        return getMessage();
    }
}
