/*
 * Builds a purchase request for room effects, sending the room, show, star and product ids with a
 * count.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomEffectsBuyRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomEffectsBuyRequest(String roomid, String showid, String starid, String product_id, int count, ResponseCallback<BaseApiBean> callback) {
        super(callback, "/room/effects/buy");

        mParams.put("roomid", roomid);
        mParams.put("showid", showid);
        mParams.put("starid", starid);
        mParams.put("product_id", product_id);
        mParams.put("count", String.valueOf(count));
        // clienttn is the wall-clock time in milliseconds when this object is built, so reusing
        // one instance repeats the same value.
        mParams.put("clienttn", String.valueOf(System.currentTimeMillis()));
    }

}
