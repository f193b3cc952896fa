/*
 * Fetches the room effects list for a room. The type is passed through as given, with TYPE_ONE
 * ("1") and TYPE_TWO ("2") as its named string values.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomEffectsLists;

public class RoomEffectsListsRequest extends BaseApiRequeset<RoomEffectsLists> {

    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";

    public RoomEffectsListsRequest(String roomid, String type, ResponseCallback<RoomEffectsLists> callback) {
        super(callback, "/room/effects/lists");

        mParams.put("roomid", roomid);
        mParams.put("type", type);
    }
}
