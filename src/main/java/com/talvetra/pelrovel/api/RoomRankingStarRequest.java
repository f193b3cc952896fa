package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomRankingStar;

public class RoomRankingStarRequest extends BaseApiRequeset<RoomRankingStar> {

    public RoomRankingStarRequest(String roomId, String starId, ResponseCallback<RoomRankingStar> callback) {
        super(callback, ApiConfig.ROOM_RANKING_STARS);
        mParams.put("roomid", roomId);
        mParams.put("starid", starId);
    }
}
