package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RoomOnlineNum protobuf and adds no state of its own.
 */
public class PbRoomOnlineNum extends PbBaseMessage<DownProtos.Set.RoomOnlineNum> {
    public PbRoomOnlineNum(DownProtos.Set.RoomOnlineNum message) {
        super(message);
    }

    public DownProtos.Set.RoomOnlineNum getMsg() {
        return getMessage();
    }
}
