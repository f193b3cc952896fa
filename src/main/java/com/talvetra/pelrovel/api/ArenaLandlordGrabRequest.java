package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class ArenaLandlordGrabRequest extends BaseApiRequeset<BaseApiBean> {

    public ArenaLandlordGrabRequest(String roomid, int type) {
        super(ApiConfig.ROOM_ARENA_LANDLORD_ROB);
        mParams.put("roomid", roomid);
        mParams.put("type", String.valueOf(type));
    }
}
