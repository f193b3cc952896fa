package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class PkAudioThumbApplyRequest extends BaseApiRequeset<BaseApiBean> {

    public PkAudioThumbApplyRequest(String roomid) {
        super(ApiConfig.ROOM_ARENA_THUMB_AUDIO_APPLY);
        mParams.put("roomid", roomid);
    }
}
