package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomRankingLists;

public class RoomRankingListsRequest extends BaseApiRequeset<RoomRankingLists> {

    public RoomRankingListsRequest(String roomId, String rankType, String momoId) {
        super(ApiConfig.ROOM_RANKING_LISTS);
        mParams.put("roomid", roomId);
        mParams.put("ranktype", rankType);
        mParams.put("momoid", momoId);
    }
}
