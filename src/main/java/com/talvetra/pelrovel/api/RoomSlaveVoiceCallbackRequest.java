package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomSlaveVoiceCallbackRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomSlaveVoiceCallbackRequest(String roomId, int type) {
        super(ApiConfig.ROOM_LIANMAI_SLAVER_VOICE_SETTINGS_CALLBACK);
        mParams.put("roomid", roomId);
        mParams.put("type", String.valueOf(type));
    }
}
