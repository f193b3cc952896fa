package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ArenaEffectList;

public class RoomArenaEffectListRequest extends BaseApiRequeset<ArenaEffectList> {

    public RoomArenaEffectListRequest() {
        super(ApiConfig.ROOM_ARENA_EFFECT_LIST);
    }
}
