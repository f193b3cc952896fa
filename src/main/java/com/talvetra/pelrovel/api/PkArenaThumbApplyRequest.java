package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class PkArenaThumbApplyRequest extends BaseApiRequeset<BaseApiBean> {

    public PkArenaThumbApplyRequest(String roomid) {
        super(ApiConfig.ROOM_ARENA_THUMB_APPLY);
        mParams.put("roomid", roomid);
    }
}
