/*
 * Requests the room profile with index, src, and a simple network type string read when the
 * request is built.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

public class RoomPProfileRequest extends BaseApiRequeset<RoomPProfile> {

    public RoomPProfileRequest(boolean is_new, String roomId, int index, String src, ResponseCallback<RoomPProfile> callback) {
        super(callback, "/room/p/profile");

        // When is_new is true, no roomid is sent; only index, src and net are included.
        if (!is_new) {
            mParams.put("roomid", roomId);
        }
        mParams.put("index", String.valueOf(index));
        mParams.put("src", src);
        mParams.put("net", PelrovelKit.getSimpleNetworkType());
    }
}
