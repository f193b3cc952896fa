package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RoomProfile_Update_Link_Mode protobuf and adds no state of its own.
 */
public class PbRoomProfileUpdateLinkMode extends PbBaseMessage<DownProtos.Set.RoomProfile_Update_Link_Mode> {
    public PbRoomProfileUpdateLinkMode(DownProtos.Set.RoomProfile_Update_Link_Mode message) {
        super(message);
    }

    public DownProtos.Set.RoomProfile_Update_Link_Mode getMsg() {
        return getMessage();
    }
}
