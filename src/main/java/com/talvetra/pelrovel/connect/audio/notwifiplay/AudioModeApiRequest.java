/*
 * Builds a request to the /room/p/audioUrl endpoint that sends the given room id as the roomid
 * parameter and is typed to AudioModeEntity.
 */
package com.talvetra.pelrovel.connect.audio.notwifiplay;

import com.talvetra.pelrovel.api.BaseApiRequeset;
import com.talvetra.pelrovel.api.beans.AudioModeEntity;

public class AudioModeApiRequest extends BaseApiRequeset<AudioModeEntity> {
    public AudioModeApiRequest(String roomId) {
        super("/room/p/audioUrl");
        mParams.put("roomid", roomId);
    }
}
