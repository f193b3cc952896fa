/*
 * Builds an end-publish request for a room, sending roomid, the integer type as text, and src. The
 * callback is passed to the base request.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomPEndPub;

public class RoomPEndPubRequest extends BaseApiRequeset<RoomPEndPub> {

    public RoomPEndPubRequest(String roomid, int type, String src, ResponseCallback<RoomPEndPub> callback) {
        super(callback, "/room/p/endpub");

        mParams.put("roomid", roomid);
        mParams.put("type", String.valueOf(type));
        mParams.put("src", src);
    }
}
