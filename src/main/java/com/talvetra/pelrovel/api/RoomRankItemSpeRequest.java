package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomRankItemSpe;

public class RoomRankItemSpeRequest extends BaseApiRequeset<RoomRankItemSpe> {

    public RoomRankItemSpeRequest(String roomId, String rankType, int page, ResponseCallback<RoomRankItemSpe> callback) {
        super(callback, ApiConfig.ROOM_RANK_ITEMSPE);
        mParams.put("roomid", roomId);
        mParams.put("ranktype", rankType);
        mParams.put("page", String.valueOf(page));
    }
}
