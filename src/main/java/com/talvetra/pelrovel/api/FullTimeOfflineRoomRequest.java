/*
 * Builds the full-time offline-room request with a room id and a numeric force value, sent as a
 * string.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.OfflineRoomEntity;

public class FullTimeOfflineRoomRequest extends BaseApiRequeset<OfflineRoomEntity> {

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;

    public FullTimeOfflineRoomRequest(final String roomid, final int force) {
        super("/room/fulltime/offlineRoom");
        // Both parameters are added only when the base map exists, so a null map gives a request
        // with no parameters.
        if (this.mParams != null) {
            this.mParams.put("roomid", roomid);

            mParams.put("force", "" + force);
        }
    }
}
