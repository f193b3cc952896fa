package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomGroupStar;

public class RoomGroupStarRequest extends BaseApiRequeset<RoomGroupStar> {

    public RoomGroupStarRequest(String momoid, String roomId) {
        super(ApiConfig.ROOM_RANKING_GROUP_STARS);
        mParams.put("momoid", momoid);
        mParams.put("roomid", roomId);
    }
}
