package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomRankingTotalStars;

public class RoomRankingTotalStarsRequest extends BaseApiRequeset<RoomRankingTotalStars> {

    public RoomRankingTotalStarsRequest(String roomId, String ownerMomoId, ResponseCallback<RoomRankingTotalStars> callback) {
        super(callback, ApiConfig.ROOM_RANKING_TOTAL_STARS);
        mParams.put("roomid", roomId);
        mParams.put("momoid", ownerMomoId);
    }
}
