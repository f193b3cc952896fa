/*
 * Builds an online apply request. When mParams exists, it sends roomid from the argument and a
 * fixed securityCode of "0".
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomOnlineApply;

public class RoomOnlineApplyRequest extends BaseApiRequeset<RoomOnlineApply> {

    public RoomOnlineApplyRequest(String securityCode) {
        super(ApiConfig.ROOM_ONLINE_APPLY);
        if (mParams != null) {
            mParams.put("roomid", securityCode);
            mParams.put("securityCode", "0");
        }
    }
}
