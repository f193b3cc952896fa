package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomVoiceSettingsRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomVoiceSettingsRequest(String roomId, String momoId, int type) {
        super(ApiConfig.ROOM_LIANMAI_VOICE_SETTINGS);
        mParams.put("roomid", roomId);
        mParams.put("momoid", momoId);
        mParams.put("type", String.valueOf(type));
    }
}
