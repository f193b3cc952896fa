package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomLianmaiEndEntity;

public class RoomLianmaiEndGuideRequest extends BaseApiRequeset<RoomLianmaiEndEntity> {

    public RoomLianmaiEndGuideRequest(String roomId) {
        super(ApiConfig.ROOM_LIANMAI_END_GUIDE);
        mParams.put("roomid", roomId);
    }

    public RoomLianmaiEndGuideRequest(String roomId, ResponseCallback<RoomLianmaiEndEntity> callback) {
        super(callback, ApiConfig.ROOM_LIANMAI_END_GUIDE);
        mParams.put("roomid", roomId);
    }
}
