/*
 * Builds the connect-success request with room and remote ids. positionIndex is sent only when it
 * is above zero, so 0 or a negative value leaves the key out.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ConnectConnSuccessEntity;

public class ConnectConnSuccessRequest extends BaseApiRequeset<ConnectConnSuccessEntity> {
    public ConnectConnSuccessRequest(String roomId, String remoteId, int positionIndex) {
        super(ApiConfig.CONNECT_CONN_SUCCESS);
        mParams.put("roomid", roomId);
        mParams.put("remoteid", remoteId);
        if (positionIndex > 0) {
            mParams.put("positionIndex", String.valueOf(positionIndex));
        }
    }
}
