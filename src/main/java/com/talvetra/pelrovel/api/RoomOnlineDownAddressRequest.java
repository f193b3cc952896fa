/*
 * Builds the online down-address request, sending the given momoid as roomid. The reply type is
 * RoomOnlineDownAddress.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomOnlineDownAddress;

public class RoomOnlineDownAddressRequest extends BaseApiRequeset<RoomOnlineDownAddress> {

    public RoomOnlineDownAddressRequest(String momoid) {
        super(ApiConfig.ROOM_ONLINE_DOWN_ADDRESS);

        mParams.put("roomid", momoid);

    }
}
