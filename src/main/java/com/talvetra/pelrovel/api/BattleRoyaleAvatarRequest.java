package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ScorePkAvatarEntity;

public class BattleRoyaleAvatarRequest extends BaseApiRequeset<ScorePkAvatarEntity> {

    public BattleRoyaleAvatarRequest(String roomId) {
        super(ApiConfig.ROOM_ARENA_SURVIVOR_AVATAR);
        mParams.put("roomid", roomId);
    }
}
