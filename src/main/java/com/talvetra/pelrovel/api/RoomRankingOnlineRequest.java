package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomRankingOnline;

public class RoomRankingOnlineRequest extends BaseApiRequeset<RoomRankingOnline> {

    public RoomRankingOnlineRequest(String roomId, int nextIndex, ResponseCallback<RoomRankingOnline> callback) {
        super(callback, ApiConfig.ROOM_RANKING_ONLINE);
        mParams.put("roomid", roomId);
        mParams.put("nextindex", String.valueOf(nextIndex));
    }
}
