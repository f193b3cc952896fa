package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.PkArenaEnterInfo;

public class PkArenaEnterInfoRequest extends BaseApiRequeset<PkArenaEnterInfo> {

    public PkArenaEnterInfoRequest(String roomid) {
        super(ApiConfig.ROOM_ARENA_CONFIG);
        mParams.put("roomid", roomid);
    }
}
