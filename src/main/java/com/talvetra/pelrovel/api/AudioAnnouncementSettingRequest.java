package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.AudioAnnouncementSetting;

public class AudioAnnouncementSettingRequest extends BaseApiRequeset<AudioAnnouncementSetting> {

    public AudioAnnouncementSettingRequest(String roomId, String text, ResponseCallback<AudioAnnouncementSetting> callback) {
        super(callback, ApiConfig.ROOM_ANNOUNCEMENT_SET_AUDIO_ANNOUNCEMENT);
        mParams.put("roomid", roomId);
        mParams.put("text", text);
    }
}
