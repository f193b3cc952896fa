package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomProductSquirtRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomProductSquirtRequest(String roomId, String productId, float xRatio, float yRatio) {
        super(ApiConfig.ROOM_PRODUCT_SQUIRT_GUN);
        mParams.put("roomid", roomId);
        mParams.put("productid", productId);
        mParams.put("xratio", String.valueOf(xRatio));
        mParams.put("yratio", String.valueOf(yRatio));
    }
}
