/*
 * Builds a connect close request for a room with an integer event sent as a decimal string.
 * EVENT_ZERO and EVENT_ONE name the two event codes.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomConnectCloseRequest extends BaseApiRequeset<BaseApiBean> {

    public static final int EVENT_ZERO = 0;
    public static final int EVENT_ONE = 1;

    public RoomConnectCloseRequest(String roomid, int event) {
        super("/room/connect/close");

        mParams.put("roomid", roomid);
        mParams.put("event", String.valueOf(event));
    }
}
