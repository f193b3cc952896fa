/*
 * Builds the abort request for the slave-out order, which posts the room id and remote id under
 * the roomid and remoteid keys.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ConnectOrderSlaveOutAbortEntity;

public class ConnectOrderSlaveOutAbortRequest extends BaseApiRequeset<ConnectOrderSlaveOutAbortEntity> {
    public ConnectOrderSlaveOutAbortRequest(String roomId, String remoteid) {
        super(ApiConfig.CONNECT_ORDER_SLAVE_OUT_ABORT);
        mParams.put("roomid", roomId);
        mParams.put("remoteid", remoteid);
    }
}
