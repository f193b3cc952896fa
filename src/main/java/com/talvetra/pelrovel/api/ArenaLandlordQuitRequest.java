package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class ArenaLandlordQuitRequest extends BaseApiRequeset<BaseApiBean> {

    public ArenaLandlordQuitRequest(String starId, int stopType, int normalValue) {
        super(ApiConfig.ROOM_ARENA_LANDLORD_QUIT);
        mParams.put("starid", starId);
        mParams.put("stoptype", String.valueOf(stopType));
        mParams.put("normalvalue", String.valueOf(normalValue));
    }
}
