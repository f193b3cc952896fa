package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BattleRoyaleJudgeEntity;

public class BattleRoyaleJudgeRequest extends BaseApiRequeset<BattleRoyaleJudgeEntity> {

    public BattleRoyaleJudgeRequest(String roomid) {
        super(ApiConfig.ROOM_ARENA_SURVIVOR_JUDGE);
        mParams.put("roomid", roomid);
    }
}
