/*
 * Sets whether a room is shown in the nearby list. Both constructors, with and without a callback,
 * delegate to one helper that fills roomid and isshow.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.SetShowNearbyEntity;

import java.util.HashMap;

public class SetShowNearbyRequest extends BaseApiRequeset<SetShowNearbyEntity> {

    public SetShowNearbyRequest(String roomid, int isshow, ResponseCallback<SetShowNearbyEntity> callback) {
        super(callback, "/app/set/setshownearby");
        putShowNearbyParams(roomid, isshow);
    }

    public SetShowNearbyRequest(String roomid, int isshow) {
        super("/app/set/setshownearby");
        putShowNearbyParams(roomid, isshow);
    }

    /**
     * Creates the map only if the base constructor left it null, so any entries already present
     * are kept. For example, isshow 1 is sent as "1".
     */
    private void putShowNearbyParams(String roomid, int isshow) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("roomid", roomid);
        // isshow   0代表不在附近人显示直播间  1代表在附近人显示直播间
        mParams.put("isshow", isshow + "");
    }
}
