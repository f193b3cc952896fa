/*
 * Requests the new-end guide for a room and source, passing the callback to the base request. The
 * reply type is RoomPNewendGuide.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomPNewendGuide;

public class RoomPNewendGuideRequest extends BaseApiRequeset<RoomPNewendGuide> {

    public RoomPNewendGuideRequest(String roomid, String src, ResponseCallback<RoomPNewendGuide> callback) {
        super(callback, "/room/p/newend_guide");

        mParams.put("roomid", roomid);
        mParams.put("src", src);
    }
}
