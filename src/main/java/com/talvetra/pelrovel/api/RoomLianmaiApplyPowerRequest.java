/*
 * Requests the link-mic apply power for a room and sends only roomid. POWER_ZERO, POWER_ONE and
 * POWER_NONE (-1) name the power codes.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomLianmaiApplyPower;

public class RoomLianmaiApplyPowerRequest extends BaseApiRequeset<RoomLianmaiApplyPower> {

    public static final int POWER_ZERO = 0;
    public static final int POWER_ONE = 1;
    public static final int POWER_NONE = -1;

    public RoomLianmaiApplyPowerRequest(String roomid) {
        super("/room/lianmai/applypower");

        mParams.put("roomid", roomid);
    }
}
