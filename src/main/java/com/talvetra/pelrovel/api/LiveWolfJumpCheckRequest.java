package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.LiveWolfJumpCheckEntity;

public class LiveWolfJumpCheckRequest extends BaseApiRequeset<LiveWolfJumpCheckEntity> {

    public LiveWolfJumpCheckRequest(String roomid) {
        super(ApiConfig.LIVE_WOLF_JUMP_CHECK);
        mParams.put("roomid", roomid);
    }
}
