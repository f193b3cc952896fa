/*
 * Builds a request to the editbarraprice path with room id, product id and price, and hands the
 * callback to the base request.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.EditBarrapriceEntity;

import java.util.HashMap;

public class EditBarrapriceRequest extends BaseApiRequeset<EditBarrapriceEntity> {
    public EditBarrapriceRequest(String roomId, String productId, String price, ResponseCallback<EditBarrapriceEntity> callback) {
        super(callback, "/room/product/editbarraprice");
        // Creates the parameter map first if it is null, so the three puts cannot fail on a
        // missing map.
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("roomid", roomId);
        mParams.put("product_id", productId);
        mParams.put("price", price);
    }
}
