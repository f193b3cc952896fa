package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomProductBuyspe;

public class RoomProductBuyspeRequest extends BaseApiRequeset<RoomProductBuyspe> {

    public RoomProductBuyspeRequest(String productId, String roomId, String text, String remoteId, int pushType, ResponseCallback<RoomProductBuyspe> callback) {
        super(callback, ApiConfig.ROOM_PRODUCT_BUYSPE);
        mParams.put("product_id", productId);
        mParams.put("roomid", roomId);
        mParams.put("text", text);
        mParams.put("remoteid", remoteId);
        mParams.put("push_type", String.valueOf(pushType));
    }
}
