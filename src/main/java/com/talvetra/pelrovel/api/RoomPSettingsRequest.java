/*
 * Requests room settings for a room and source. The callback is raw-typed, and the reply type is
 * RoomPSettings.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomPSettings;

public class RoomPSettingsRequest extends BaseApiRequeset<RoomPSettings> {

    public RoomPSettingsRequest(String roomId, String src, ResponseCallback callback) {
        super(callback, "/room/p/settings");
        mParams.put("roomid", roomId);
        mParams.put("src", src);
    }
}
