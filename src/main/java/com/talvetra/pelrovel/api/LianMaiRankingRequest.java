package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomRankingStar;

public class LianMaiRankingRequest extends BaseApiRequeset<RoomRankingStar> {

    public LianMaiRankingRequest(String roomId, String anchorId, ResponseCallback<RoomRankingStar> callback) {
        super(callback, ApiConfig.ROOM_LIANMAI_RANKING);
        mParams.put("roomid", roomId);
        mParams.put("anchorid", anchorId);
    }
}
