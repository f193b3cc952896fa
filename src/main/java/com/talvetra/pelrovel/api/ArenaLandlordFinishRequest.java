package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class ArenaLandlordFinishRequest extends BaseApiRequeset<BaseApiBean> {

    public ArenaLandlordFinishRequest(String roomId) {
        super(ApiConfig.ROOM_ARENA_LANDLORD_FINISH);
        mParams.put("roomid", roomId);
    }
}
