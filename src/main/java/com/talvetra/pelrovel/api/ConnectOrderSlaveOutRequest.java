/*
 * Builds the slave-out order request, which sends the room id and remote id as the roomid and
 * remoteid parameters.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ConnectOrderSlaveOutEntity;

public class ConnectOrderSlaveOutRequest extends BaseApiRequeset<ConnectOrderSlaveOutEntity> {
    public ConnectOrderSlaveOutRequest(String roomId, String remoteid) {
        super(ApiConfig.CONNECT_ORDER_SLAVE_OUT);
        mParams.put("roomid", roomId);
        mParams.put("remoteid", remoteid);
    }
}
