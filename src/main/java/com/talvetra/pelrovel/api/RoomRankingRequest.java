package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomRankingTotalStars;

public class RoomRankingRequest extends BaseApiRequeset<RoomRankingTotalStars> {

    public RoomRankingRequest(String roomId, String starId, ResponseCallback<RoomRankingTotalStars> callback) {
        super(callback, ApiConfig.ROOM_RANKING_HOUR);
        mParams.put("roomid", roomId);
        mParams.put("starid", starId);
    }
}
