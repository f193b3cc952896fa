/*
 * Builds a connect callback report for a room. The out argument is sent as type, and
 * RESULT_SUCCESS and RESULT_FAIL are its named values.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomConnectCallbackRequest extends BaseApiRequeset<BaseApiBean> {

    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAIL = "fail";

    public RoomConnectCallbackRequest(String roomid, String out) {
        super("/room/connect/callback");

        mParams.put("roomid", roomid);
        mParams.put("type", out);
    }
}
