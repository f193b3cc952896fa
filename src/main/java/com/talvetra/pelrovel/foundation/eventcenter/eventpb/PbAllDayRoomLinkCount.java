package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the AllDayRoomLink_Count protobuf and adds no state of its own.
 */
public class PbAllDayRoomLinkCount extends PbBaseMessage<DownProtos.Link.AllDayRoomLink_Count> {
    public PbAllDayRoomLinkCount(DownProtos.Link.AllDayRoomLink_Count message) {
        super(message);
    }

    public DownProtos.Link.AllDayRoomLink_Count getMsg() {
        return getMessage();
    }
}
