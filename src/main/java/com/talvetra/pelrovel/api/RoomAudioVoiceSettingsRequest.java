package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomAudioVoiceSettingsRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomAudioVoiceSettingsRequest(String roomId, String momoId, int disableMic, int disableMixerSync) {
        super(ApiConfig.ROOM_LIANMAI_VOICE_SETTINGS);
        mParams.put("roomid", roomId);
        mParams.put("momoid", momoId);
        mParams.put("disable_mic", String.valueOf(disableMic));
        mParams.put("disable_mixer_sync", String.valueOf(disableMixerSync));
    }
}
