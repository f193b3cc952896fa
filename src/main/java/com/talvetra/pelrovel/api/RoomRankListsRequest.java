package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomRankLists;

public class RoomRankListsRequest extends BaseApiRequeset<RoomRankLists> {

    public RoomRankListsRequest(String roomId, ResponseCallback<RoomRankLists> callback) {
        super(callback, ApiConfig.ROOM_RANK_LISTS);
        mParams.put("roomid", roomId);
    }
}
