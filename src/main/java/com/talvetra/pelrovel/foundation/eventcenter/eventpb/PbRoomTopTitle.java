package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RoomTopTitle protobuf and adds no state of its own.
 */
public class PbRoomTopTitle extends PbBaseMessage<DownProtos.Set.RoomTopTitle> {
    public PbRoomTopTitle(DownProtos.Set.RoomTopTitle message) {
        super(message);
    }

    public DownProtos.Set.RoomTopTitle getMsg() {
        return getMessage();
    }
}
