/*
 * Builds the full-time slave voice-settings callback request with room id, remote id and a numeric
 * type.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomHostLinkVoiceSettings;

public class FullTimeHostLinkVoiceSettingsRequest extends BaseApiRequeset<RoomHostLinkVoiceSettings> {

    /**
     * These give names to type values, but the constructor sends whatever int it receives without
     * checking it.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    public FullTimeHostLinkVoiceSettingsRequest(String roomid, String remoteid, int type) {
        super("/room/fulltime/slaveVoiceSettingsCallback");
        mParams.put("roomid", roomid);
        mParams.put("remoteid", remoteid);
        mParams.put("type", String.valueOf(type));
    }
}
