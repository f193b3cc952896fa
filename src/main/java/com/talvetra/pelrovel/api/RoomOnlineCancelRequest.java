/*
 * Builds an online cancel request that sends the given momoid as the roomid parameter.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomOnlineCancel;

public class RoomOnlineCancelRequest extends BaseApiRequeset<RoomOnlineCancel> {

    public RoomOnlineCancelRequest(String momoid) {
        super(ApiConfig.ROOM_ONLINE_CANCEL);

        mParams.put("roomid", momoid);
    }
}
