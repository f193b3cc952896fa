/*
 * Builds a product purchase request posted to "/" plus the caller-given method, carrying room,
 * show, star, product, IM group, count and source fields.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ProductBuy;

public class ProductApiUrlBuyRequest extends BaseApiRequeset<ProductBuy> {
    public ProductApiUrlBuyRequest(String method, String roomid, String showid, String productid,
                                String starid, String imGroupId, String count, String source,
                                String referSrc,
                                ResponseCallback<ProductBuy> callback) {
        super(callback, "/" + method);

        mParams.put("roomid", roomid);
        mParams.put("showid", showid);
        mParams.put("starid", starid);
        mParams.put("product_id", productid);
        mParams.put("im_groupid", imGroupId);
        mParams.put("count", count);
        // clienttn is the wall-clock time in milliseconds, taken when the constructor runs.
        mParams.put("clienttn", String.valueOf(System.currentTimeMillis()));
        mParams.put("src", source);
        mParams.put("refer_src", referSrc);
    }
}
