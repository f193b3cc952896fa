package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the AllDayRoomLink_SlaveMuteSuccess protobuf and adds no state of its own.
 */
public class PbAllDayRoomLinkSlaveMuteSuccess extends PbBaseMessage<DownProtos.Link.AllDayRoomLink_SlaveMuteSuccess> {
    public PbAllDayRoomLinkSlaveMuteSuccess(DownProtos.Link.AllDayRoomLink_SlaveMuteSuccess message) {
        super(message);
    }
}
