/*
 * Builds a host link voice settings request for a remote participant in a room. The type is an
 * integer sent as text, with TYPE_ONE and TYPE_TWO as its named values.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomHostLinkVoiceSettings;

public class RoomHostLinkVoiceSettingsRequest extends BaseApiRequeset<RoomHostLinkVoiceSettings> {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public RoomHostLinkVoiceSettingsRequest(String roomId, String remoteId, int type) {
        super("/room/host/linkVoiceSettings");

        mParams.put("roomid", roomId);
        mParams.put("remoteid", remoteId);
        mParams.put("type", String.valueOf(type));
    }

}
