package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BattleRoyaleApplyEntity;

public class BattleRoyaleApplyRequest extends BaseApiRequeset<BattleRoyaleApplyEntity> {

    public BattleRoyaleApplyRequest(String roomid) {
        super(ApiConfig.ROOM_ARENA_SURVIVOR_APPLY);
        mParams.put("roomid", roomid);
    }
}
