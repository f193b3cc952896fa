package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomRankingStar;

public class RoomGroupRankRequest extends BaseApiRequeset<RoomRankingStar> {

    public RoomGroupRankRequest(String momoid, String roomId, int rankPageIndex) {
        super(ApiConfig.ROOM_RANKING_GROUP_USERS);
        mParams.put("momoid", momoid);
        mParams.put("roomid", roomId);
        mParams.put("rankpageindex", String.valueOf(rankPageIndex));
    }
}
