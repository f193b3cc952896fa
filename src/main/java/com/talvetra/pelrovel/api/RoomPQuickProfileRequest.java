/*
 * Requests the quick room profile for a room and source. The net value is read from PelrovelKit
 * when the request is constructed.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomPQuickProfile;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

public class RoomPQuickProfileRequest extends BaseApiRequeset<RoomPQuickProfile> {

    public RoomPQuickProfileRequest(String roomId, String src, ResponseCallback<RoomPQuickProfile> callback) {
        super(callback, "/room/p/quickProfile");

        mParams.put("roomid", roomId);
        mParams.put("src", src);
        mParams.put("net", PelrovelKit.getSimpleNetworkType());
    }
}
