/*
 * Builds a request that turns connecting on or off for a room. isOn is sent as status, where
 * STATUS_ON is 1 and STATUS_OFF is 0.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomConnectTurnRequest extends BaseApiRequeset<BaseApiBean> {

    public static final int STATUS_ON = 1;
    public static final int STATUS_OFF = 0;

    public RoomConnectTurnRequest(String roomid, int isOn) {
        super("/room/connect/turn");

        mParams.put("roomid", roomid);
        mParams.put("status", "" + isOn);
    }
}
