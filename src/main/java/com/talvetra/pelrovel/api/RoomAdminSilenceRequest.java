/*
 * Builds the room admin silence request, sending the target remote id and the room id.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

/**
 * Silences a user in a room
 */

public class RoomAdminSilenceRequest extends BaseApiRequeset<BaseApiBean> {

    public static final String SILENCE_PHONE = "live_room_phone";
    public static final String SILENCE_OFFICIAL = "live_room_official";

    public RoomAdminSilenceRequest(String remoteId, String roomId,
                                   ResponseCallback<BaseApiBean> callback) {
        super(callback, "/room/admin/silence");

        // Both ids are put as given, and this constructor adds no other parameters.
        mParams.put("remoteid", remoteId);
        mParams.put("roomid", roomId);
    }
}
