/*
 * Reports a full-time link connection success for a room and a remote id, and reuses the
 * connect-success entity as its reply type.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ConnectConnSuccessEntity;

public class FullTimeConnSuccessRequest extends BaseApiRequeset<ConnectConnSuccessEntity> {
    public FullTimeConnSuccessRequest(String roomId, String remoteId) {
        super("/room/fulltime/linkConnSuccess");

        mParams.put("roomid", roomId);
        mParams.put("remoteid", remoteId);
    }
}
