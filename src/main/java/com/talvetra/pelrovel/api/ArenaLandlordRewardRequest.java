package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class ArenaLandlordRewardRequest extends BaseApiRequeset<BaseApiBean> {

    public ArenaLandlordRewardRequest(String starId, int stopType, int normalValue) {
        super(ApiConfig.ROOM_ARENA_LANDLORD_REWARD);
        mParams.put("starid", starId);
        mParams.put("stoptype", String.valueOf(stopType));
        mParams.put("normalvalue", String.valueOf(normalValue));
    }
}
