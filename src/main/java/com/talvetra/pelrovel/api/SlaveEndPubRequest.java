package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.SlaveEndPubEntity;

public class SlaveEndPubRequest extends BaseApiRequeset<SlaveEndPubEntity> {

    public SlaveEndPubRequest(String roomId, int type, int mode) {
        super(ApiConfig.ROOM_SLAVE_END_PUB);
        mParams.put("roomid", roomId);
        mParams.put("type", String.valueOf(type));
        mParams.put("mode", String.valueOf(mode));
    }
}
