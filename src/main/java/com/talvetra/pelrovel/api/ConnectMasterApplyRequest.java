/*
 * Builds the master-apply request, which sends the remote id and the room id as string parameters.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class ConnectMasterApplyRequest extends BaseApiRequeset<BaseApiBean> {
    public ConnectMasterApplyRequest(String remoteId, String roomId) {
        super(ApiConfig.CONNECT_MASTER_APPLY);
        mParams.put("remoteid", remoteId);
        mParams.put("roomid", roomId);
    }
}
