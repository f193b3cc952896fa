/*
 * Requests the IM addresses of a room and keeps roomId in a public field.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomIMAddrsEntity;

import java.util.HashMap;

public class RoomIMAddrsRequest extends BaseApiRequeset<RoomIMAddrsEntity> {
    public String roomId;

    public RoomIMAddrsRequest(String roomId) {
        super("/room/im/addrs");
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        // A null roomId throws NullPointerException here, before any parameter is added.
        this.roomId = new String(roomId);
        mParams.put("roomid", roomId);
    }
}
