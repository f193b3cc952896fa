/*
 * Builds the full-time create-room request with room, type, source, push type and orientation, and
 * delivers the parsed reply through the callback.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomPQueryPub;

public class FullTimeCreateRoomRequest extends BaseApiRequeset<RoomPQueryPub> {
    public FullTimeCreateRoomRequest(String roomid, int type, String src, int push_type, boolean isBuild, int error, String pushUrl, ResponseCallback<RoomPQueryPub> callback, boolean portrait) {
        super(callback, "/room/fulltime/createRoom");
        mParams.put("roomid", roomid);
        mParams.put("type", String.valueOf(type));
        mParams.put("src", src);

        // A build call sends build=1 and ignores error and pushUrl. Otherwise build=0 is sent, and
        // push_err and url are added only when error is 0 or more, so -1 leaves out both.
        if (isBuild) {
            mParams.put("build", String.valueOf(1));
        } else {
            if (error >= 0) {
                mParams.put("push_err", String.valueOf(error));
                mParams.put("url", pushUrl);
            }
            mParams.put("build", String.valueOf(0));
        }
        mParams.put("push_type", String.valueOf(push_type));
        mParams.put("push_mode", portrait ? "1" : "0");
    }


}
