package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomLianmaiSlavePushFollows;

public class RoomLianmaiSlavePushFollowsRequest extends BaseApiRequeset<RoomLianmaiSlavePushFollows> {

    public RoomLianmaiSlavePushFollowsRequest(String roomId) {
        super(ApiConfig.ROOM_LIANMAI_SLAVE_PUSH_FOLLOWS);
        mParams.put("roomid", roomId);
    }
}
