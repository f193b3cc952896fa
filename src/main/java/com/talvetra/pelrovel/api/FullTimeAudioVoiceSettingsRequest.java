package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class FullTimeAudioVoiceSettingsRequest extends BaseApiRequeset<BaseApiBean> {

    public FullTimeAudioVoiceSettingsRequest(String roomId, String agoraId, int accVolume, int recVolume) {
        super(ApiConfig.ROOM_FULLTIME_VOICE_SETTINGS);
        mParams.put("roomid", roomId);
        mParams.put("agoraid", agoraId);
        mParams.put("accvolume", String.valueOf(accVolume));
        mParams.put("recvolume", String.valueOf(recVolume));
    }
}
