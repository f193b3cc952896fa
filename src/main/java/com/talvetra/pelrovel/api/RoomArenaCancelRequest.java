/*
 * Builds the PK arena cancel request, sending both user ids, both room ids, type and pkType.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomArenaCancel;

/**
 * PK arena cancel
 */

public class RoomArenaCancelRequest extends BaseApiRequeset<RoomArenaCancel> {


    public RoomArenaCancelRequest(String frMomoid, String toMomoid, String frRoomid,
                                  String toRoomid, String type, int pkType) {
        super("/room/arena/cancel");

        mParams.put("frMomoid", frMomoid);
        mParams.put("toMomoid", toMomoid);
        mParams.put("frRoomid", frRoomid);
        mParams.put("toRoomid", toRoomid);
        mParams.put("type", type);
        // pkType goes out as decimal text, e.g. 1 becomes "1".
        mParams.put("pkType", String.valueOf(pkType));
    }
}
