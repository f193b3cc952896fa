package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomLianmaiSlavePushTimes;

public class RoomLianmaiSlavePushTimesRequest extends BaseApiRequeset<RoomLianmaiSlavePushTimes> {

    public RoomLianmaiSlavePushTimesRequest(String roomId) {
        super(ApiConfig.ROOM_LIANMAI_SLAVE_PUSH_TIMES);
        mParams.put("roomid", roomId);
    }
}
