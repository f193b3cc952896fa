package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomRankingStar;

public class RoomRankingUsersRequest extends BaseApiRequeset<RoomRankingStar> {

    public RoomRankingUsersRequest(String roomId, String starId, String sourceId, ResponseCallback<RoomRankingStar> callback) {
        super(callback, ApiConfig.ROOM_RANKING_USERS);
        mParams.put("roomid", roomId);
        mParams.put("starid", starId);
        mParams.put("sourceid", sourceId);
    }
}
