/*
 * Sends room and remote ids to the CONNECT_CONFIRM_CONN endpoint and parses the reply into
 * ConnectConfirmConnEntity.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ConnectConfirmConnEntity;

public class ConnectConfirmConnRequest extends BaseApiRequeset<ConnectConfirmConnEntity> {
    public ConnectConfirmConnRequest(String roomId, String remoteId) {
        super(ApiConfig.CONNECT_CONFIRM_CONN);
        mParams.put("roomid", roomId);
        mParams.put("remoteid", remoteId);
    }
}
