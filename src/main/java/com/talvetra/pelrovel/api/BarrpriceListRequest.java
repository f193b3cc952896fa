package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BarrpriceListEntity;

public class BarrpriceListRequest extends BaseApiRequeset<BarrpriceListEntity> {

    public BarrpriceListRequest(String roomId, ResponseCallback<BarrpriceListEntity> callback) {
        super(callback, ApiConfig.ROOM_PRODUCT_BARR_PRICE_LIST);
        mParams.put("roomid", roomId);
    }
}
