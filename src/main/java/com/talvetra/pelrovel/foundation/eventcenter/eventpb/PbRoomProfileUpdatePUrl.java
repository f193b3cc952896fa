/*
 * Wraps the RoomProfile_Update_P_Url protobuf as an event, using only the PbBaseMessage accessors.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbRoomProfileUpdatePUrl extends PbBaseMessage<DownProtos.Set.RoomProfile_Update_P_Url> {
    public PbRoomProfileUpdatePUrl(DownProtos.Set.RoomProfile_Update_P_Url message) {
        super(message);
    }
}
