/*
 * Builds a paged wait-list request for a room, with page and order sent as decimal strings, so
 * page 2 becomes "2".
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ConnectWaitListEntity;

public class ConnectWaitListEntityRequest extends BaseApiRequeset<ConnectWaitListEntity> {
    public ConnectWaitListEntityRequest(String roomId, int page, int order) {
        super(ApiConfig.CONNECT_WAIT_LIST);
        mParams.put("roomid", roomId);
        mParams.put("page", "" + page);
        mParams.put("order", "" + order);
    }
}
