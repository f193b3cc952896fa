/*
 * Builds arena wait-list requests for a room. The two-argument form sends only roomid and pkType.
 * The four-argument form also adds subType and pushMode, and every integer is sent as a decimal
 * string.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomArenaWaitList;

public class RoomArenaWaitListRequest extends BaseApiRequeset<RoomArenaWaitList> {

    public RoomArenaWaitListRequest(String roomid, int pkType) {
        super("/room/arena/waitList");

        mParams.put("roomid", roomid);
        mParams.put("pkType", String.valueOf(pkType));
    }

    public RoomArenaWaitListRequest(String roomid, int pkType, int subType, int pushMode) {
        super("/room/arena/waitList");

        mParams.put("roomid", roomid);
        mParams.put("pkType", String.valueOf(pkType));
        mParams.put("subType", String.valueOf(subType));
        mParams.put("pushMode", String.valueOf(pushMode));
    }
}
