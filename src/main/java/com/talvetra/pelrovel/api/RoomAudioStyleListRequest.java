package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.AudioStyleList;

public class RoomAudioStyleListRequest extends BaseApiRequeset<AudioStyleList> {

    public RoomAudioStyleListRequest() {
        super(ApiConfig.ROOM_SETTING_AUDIO_STYLE_LIST);
    }
}
