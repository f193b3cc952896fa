package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the AllDayRoomLink_SetSlaveMute protobuf and adds no state of its own.
 */
public class PbAllDayRoomLinkSetSlaveMute extends PbBaseMessage<DownProtos.Link.AllDayRoomLink_SetSlaveMute> {
    public PbAllDayRoomLinkSetSlaveMute(DownProtos.Link.AllDayRoomLink_SetSlaveMute message) {
        super(message);
    }

    public DownProtos.Link.AllDayRoomLink_SetSlaveMute getMsg() {
        return getMessage();
    }
}
