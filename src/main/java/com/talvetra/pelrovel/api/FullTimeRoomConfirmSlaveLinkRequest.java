/*
 * Requests the downAddress endpoint to confirm a slave link in a full-time room, keyed by room id
 * and remote id.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.FullTimeRoomConfirmSlaveLink;

public class FullTimeRoomConfirmSlaveLinkRequest extends BaseApiRequeset<FullTimeRoomConfirmSlaveLink> {

    public FullTimeRoomConfirmSlaveLinkRequest(String roomid, String remoteid) {
        super("/room/fulltime/downAddress");

        mParams.put("roomid", roomid);
        mParams.put("remoteid", remoteid);
    }
}
