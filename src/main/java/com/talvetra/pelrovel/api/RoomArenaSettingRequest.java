/*
 * Builds the request to the room arena setting endpoint, sending type and pkType as decimal
 * strings; TYPE_ZERO and TYPE_ONE name the type values.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomArenaSetting;

public class RoomArenaSettingRequest extends BaseApiRequeset<RoomArenaSetting> {

    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;

    public RoomArenaSettingRequest(int type, int pkType) {
        super("/room/arena/setting");

        mParams.put("type", "" + type);
        mParams.put("pkType", String.valueOf(pkType));
    }
}
