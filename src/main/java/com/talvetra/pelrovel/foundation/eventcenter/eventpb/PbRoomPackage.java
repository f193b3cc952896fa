package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RoomPackage protobuf and adds no state of its own.
 */
public class PbRoomPackage extends PbBaseMessage<DownProtos.Set.RoomPackage> {
    public PbRoomPackage(DownProtos.Set.RoomPackage message) {
        super(message);
    }
}
