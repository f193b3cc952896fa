package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomProfileCover;

public class RoomProfileCoverRequest extends BaseApiRequeset<RoomProfileCover> {

    public RoomProfileCoverRequest(String roomId) {
        super(ApiConfig.ROOM_PROFILE_COVER);
        mParams.put("roomid", roomId);
    }
}
