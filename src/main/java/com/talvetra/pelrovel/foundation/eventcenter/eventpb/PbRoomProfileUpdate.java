package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RoomProfile_Update protobuf and adds no state of its own.
 */
public class PbRoomProfileUpdate extends PbBaseMessage<DownProtos.Set.RoomProfile_Update> {
    public PbRoomProfileUpdate(DownProtos.Set.RoomProfile_Update message) {
        super(message);
    }

    public DownProtos.Set.RoomProfile_Update getMsg() {
        return getMessage();
    }
}
