/*
 * Sends the remote user id, room id and src to the CONNECT_CANCEL_OFFER endpoint; the reply maps
 * only to the plain BaseApiBean.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class ConnectCancelOfferRequest extends BaseApiRequeset<BaseApiBean> {
    public ConnectCancelOfferRequest(String remoteId, String roomId, String src) {
        super(ApiConfig.CONNECT_CANCEL_OFFER);
        mParams.put("remoteid", remoteId);
        mParams.put("roomid", roomId);
        mParams.put("src", src);
    }
}
