package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RoomBottomActivity protobuf and adds no state of its own.
 */
public class PbRoomBottomActivity extends PbBaseMessage<DownProtos.Set.RoomBottomActivity> {
    public PbRoomBottomActivity(DownProtos.Set.RoomBottomActivity message) {
        super(message);
    }
}
