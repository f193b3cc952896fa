package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the AllDayRoomLink_UserApply protobuf and adds no state of its own.
 */
public class PbAllDayRoomLinkUserApply extends PbBaseMessage<DownProtos.Link.AllDayRoomLink_UserApply> {
    public PbAllDayRoomLinkUserApply(DownProtos.Link.AllDayRoomLink_UserApply message) {
        super(message);
    }

    public DownProtos.Link.AllDayRoomLink_UserApply getMsg() {
        return getMessage();
    }
}
