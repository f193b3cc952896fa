package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomPShowStatis;

public class RoomPShowStatisRequest extends BaseApiRequeset<RoomPShowStatis> {

    public RoomPShowStatisRequest(String roomId, String anchorId, ResponseCallback<RoomPShowStatis> callback) {
        super(callback, ApiConfig.ROOM_P_SHOW_STATIS);
        mParams.put("roomid", roomId);
        mParams.put("anchorid", anchorId);
    }
}
