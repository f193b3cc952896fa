/*
 * Builds the host link confirm-connection request, sending the room id and the remote id whose
 * connection is being confirmed.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomHostLinkConfirmConn;

public class RoomHostLinkConfirmConnRequest extends BaseApiRequeset<RoomHostLinkConfirmConn> {

    public RoomHostLinkConfirmConnRequest(String roomId, String remoteId) {
        super("/room/host/linkConfirmConn");

        mParams.put("roomid", roomId);
        mParams.put("remoteid", remoteId);
    }

}
