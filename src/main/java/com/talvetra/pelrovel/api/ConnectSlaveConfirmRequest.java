/*
 * Builds the slave-confirm request, whose only parameter is the room id and whose reply is a base
 * bean.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class ConnectSlaveConfirmRequest extends BaseApiRequeset<BaseApiBean> {


    public ConnectSlaveConfirmRequest(String roomId) {
        super(ApiConfig.CONNECT_SLAVE_CONFIRM);
        mParams.put("roomid", roomId);
    }
}
