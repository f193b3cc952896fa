/*
 * Builds the full-time online-room request. Its parameters are the same as the create-room
 * request's, but this constructor takes no callback.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomPQueryPub;

public class FullTimeOnlineRoomRequest extends BaseApiRequeset<RoomPQueryPub> {

    public FullTimeOnlineRoomRequest(String roomid, int type, String src, int push_type, boolean isBuild, int error, String pushUrl, boolean portrait) {
        super("/room/fulltime/onlineRoom");
        mParams.put("roomid", roomid);
        mParams.put("type", String.valueOf(type));
        mParams.put("src", src);
        // A build call sends build=1. Otherwise build=0 is sent, with push_err and url added only
        // when error is 0 or more, so -1 leaves out both.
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
        // push_mode is "1" when portrait is true and "0" when it is false.
        mParams.put("push_mode", portrait ? "1" : "0");
    }

}
