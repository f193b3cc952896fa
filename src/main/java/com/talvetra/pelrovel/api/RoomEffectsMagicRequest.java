package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomEffectsMagic;

public class RoomEffectsMagicRequest extends BaseApiRequeset<RoomEffectsMagic> {

    public RoomEffectsMagicRequest() {
        super(ApiConfig.ROOM_EFFECTS_MAGIC);
    }
}
