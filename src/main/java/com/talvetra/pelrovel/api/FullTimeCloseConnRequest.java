/*
 * Builds the full-time close-connection request, which sends the raw error code and also a reason
 * flag derived from that code.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ConnectCloseEntity;

public class FullTimeCloseConnRequest extends BaseApiRequeset<ConnectCloseEntity> {
    public FullTimeCloseConnRequest(String roomId, String remoteId, int errorCode) {
        super("/room/fulltime/closeConn");
        mParams.put("roomid", roomId);
        mParams.put("remoteid", remoteId);
        mParams.put("error_code", "" + errorCode);
        // Error codes 1, 3, 5, 8, 10 and 11 give reason 0, and any other code, for example 2 or
        // -1, gives reason 1.
        switch (errorCode) {
            case 1:
            case 3:
            case 5:
            case 8:
            case 10:
            case 11:
                mParams.put("reason", String.valueOf(0));
                break;
            default:
                mParams.put("reason", String.valueOf(1));
                break;
        }
    }
}
