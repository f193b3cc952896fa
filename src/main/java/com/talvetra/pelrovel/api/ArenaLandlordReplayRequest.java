package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class ArenaLandlordReplayRequest extends BaseApiRequeset<BaseApiBean> {

    public ArenaLandlordReplayRequest(String roomId) {
        super(ApiConfig.ROOM_ARENA_LANDLORD_REPLAY);
        mParams.put("roomid", roomId);
    }
}
