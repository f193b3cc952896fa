package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomRankItem;

public class RoomRankItemRequest extends BaseApiRequeset<RoomRankItem> {

    public RoomRankItemRequest(String roomId, String rankType, ResponseCallback<RoomRankItem> callback) {
        super(callback, ApiConfig.ROOM_RANK_ITEM);
        mParams.put("roomid", roomId);
        mParams.put("ranktype", rankType);
    }
}
