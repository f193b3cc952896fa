package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the StopShowKickUserGift protobuf and adds no state of its own.
 */
public class PbStopShowKickUserGift extends PbBaseMessage<DownProtos.Set.StopShowKickUserGift> {
    public PbStopShowKickUserGift(DownProtos.Set.StopShowKickUserGift message) {
        super(message);
    }

    public DownProtos.Set.StopShowKickUserGift getMsg() {
        return getMessage();
    }
}
