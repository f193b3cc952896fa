/*
 * Builds the conference down-address request for one room. Its typed result is
 * RoomConferenceDownAddress, and the callback is handed to the base request.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomConferenceDownAddress;

public class RoomConferenceDownAddressRequest extends BaseApiRequeset<RoomConferenceDownAddress> {
    protected RoomConferenceDownAddressRequest(ResponseCallback<RoomConferenceDownAddress> callback, String roomid) {
        super(callback, ApiConfig.ROOM_CONFERENCE_DOWN_ADDRESS);
        mParams.put("roomid", "" + roomid);

    }
}
