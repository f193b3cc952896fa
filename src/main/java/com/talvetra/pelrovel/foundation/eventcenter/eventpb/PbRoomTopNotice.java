package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RoomTopNotice protobuf and adds no state of its own.
 */
public class PbRoomTopNotice extends PbBaseMessage<DownProtos.Set.RoomTopNotice> {
    public PbRoomTopNotice(DownProtos.Set.RoomTopNotice message) {
        super(message);
    }

    public DownProtos.Set.RoomTopNotice getMsg() {
        return getMessage();
    }
}
