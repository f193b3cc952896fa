/*
 * Builds the room product list request with the room id, a cache policy flag and the source.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.ProductList;

public class ProductListRequest extends BaseApiRequeset<ProductList> {
    public ProductListRequest(String roomid, boolean cachePolicy, String source,
                              ResponseCallback<ProductList> callback) {
        super(callback, "/room/product/lists");
        mParams.put("roomid", roomid);
        // cachePolicy true sends "0" and false sends "1".
        mParams.put("cachepolicy", String.valueOf(cachePolicy ? 0 : 1));
        mParams.put("src", source);
    }
}
