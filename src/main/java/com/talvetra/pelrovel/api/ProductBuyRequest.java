package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ProductBuy;

public class ProductBuyRequest extends BaseApiRequeset<ProductBuy> {

    public ProductBuyRequest(String roomid, String showId, String productID, String giftUserId, String groupId, String num, String src, String referSrc, int pubType, ResponseCallback<ProductBuy> callback) {
        super(callback, ApiConfig.ROOM_PRODUCT_BUY);
        mParams.put("roomid", roomid);
        mParams.put("showid", showId);
        mParams.put("product_id", productID);
        mParams.put("remoteid", giftUserId);
        mParams.put("groupid", groupId);
        mParams.put("num", num);
        mParams.put("src", src);
        mParams.put("refer_src", referSrc);
        mParams.put("pub_type", String.valueOf(pubType));
    }
}
