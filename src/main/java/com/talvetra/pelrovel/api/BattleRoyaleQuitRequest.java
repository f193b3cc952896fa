package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class BattleRoyaleQuitRequest extends BaseApiRequeset<BaseApiBean> {

    public BattleRoyaleQuitRequest(String roomid) {
        super(ApiConfig.ROOM_ARENA_SURVIVOR_QUIT);
        mParams.put("roomid", roomid);
    }
}
