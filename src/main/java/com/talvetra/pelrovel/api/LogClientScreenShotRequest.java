/*
 * Builds the client screenshot log request, sending only the room id under "roomid" to the
 * screenShot path.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.LogClientScreenShot;

import java.util.HashMap;

public class LogClientScreenShotRequest extends BaseApiRequeset<LogClientScreenShot> {
    public LogClientScreenShotRequest(String roomId,
                                      ResponseCallback<LogClientScreenShot> callback) {
        super(callback, "/log/client/screenShot");
        // Creates the map when the base constructor left mParams null, so the put below has a
        // target.
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("roomid", roomId);
    }
}
