/*
 * Requests room link profile data for a room, sending only roomid and handing the callback to the
 * base request.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomProfileLink;

public class RoomProfileLinkRequest extends BaseApiRequeset<RoomProfileLink> {

    public RoomProfileLinkRequest(String roomid, ResponseCallback<RoomProfileLink> callback) {
        super(callback, "/room/profile/link");
        mParams.put("roomid", roomid);
    }
}
