package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BuyEmProduct;

public class ProductEmBuyRequest extends BaseApiRequeset<BuyEmProduct> {

    public ProductEmBuyRequest(String productId, String roomId, String showId, String starId, String users, ResponseCallback<BuyEmProduct> callback) {
        super(callback, ApiConfig.ROOM_PRODUCT_BUYEM);
        mParams.put("productid", productId);
        mParams.put("roomid", roomId);
        mParams.put("showid", showId);
        mParams.put("starid", starId);
        mParams.put("users", users);
    }
}
