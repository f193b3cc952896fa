/*
 * Builds the full-time confirm-connection request with room and remote ids, and its reply is
 * parsed as the confirm-connection entity.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ConnectConfirmConnEntity;

public class FullTimeConfirmConnRequest extends BaseApiRequeset<ConnectConfirmConnEntity> {
    public FullTimeConfirmConnRequest(String roomId, String remoteId) {
        super("/room/fulltime/confirmConn");
        mParams.put("roomid", roomId);
        mParams.put("remoteid", remoteId);
    }
}
