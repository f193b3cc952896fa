/*
 * Saves a room's settings in one call. selectValue, earPhono and backgroudAlert are sent as
 * decimal text under select_value, ear_phone and background_alert, and the result arrives through
 * the callback.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class UpdateRoomOptionsRequest extends BaseApiRequeset<BaseApiBean> {
    public UpdateRoomOptionsRequest(String roomId, String roomTitle, String text, String productId, int selectValue, int earPhono, int backgroudAlert, ResponseCallback<BaseApiBean> callback) {
        super(callback, "/room/setting/update_options");
        mParams.put("roomid", roomId);
        mParams.put("roomTitle", roomTitle);
        mParams.put("text", text);
        mParams.put("productid", productId);
        mParams.put("select_value", selectValue + "");
        mParams.put("ear_phone", String.valueOf(earPhono));
        mParams.put("background_alert", String.valueOf(backgroudAlert));
    }
}
