/*
 * Builds the query-publish request for a room, recording whether pushing continues and, if it does
 * not, the last push error. The two shorter constructors delegate to the full one, which fills
 * every shared parameter; the mic-seat form then adds micid afterwards.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomPQueryPub;

public class RoomPQueryPubRequest extends BaseApiRequeset<RoomPQueryPub> {

    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public RoomPQueryPubRequest(String roomId, int type, int streamCompatibilityMode, String src, int pushType, boolean continsPush, int pushErr, String src_url, ResponseCallback<RoomPQueryPub> callback) {
        // Delegates with pushMode false, so push_mode is sent as "0".
        this(roomId, type, streamCompatibilityMode, src, pushType, continsPush, pushErr, src_url, callback, false);
    }

    /**
     * Query for a link-mic seat: the same parameters plus the seat's mic id, sent synchronously.
     */
    public RoomPQueryPubRequest(String roomId, int type, int streamCompatibilityMode, String src, int pushType, boolean continsPush, int pushErr, String src_url, String micId, boolean pushMode) {
        // The cast selects the callback overload, because a bare null would also match the
        // constructor that takes a String micId.
        this(roomId, type, streamCompatibilityMode, src, pushType, continsPush, pushErr, src_url, (ResponseCallback<RoomPQueryPub>) null, pushMode);
        mParams.put("micid", micId);
    }

    public RoomPQueryPubRequest(String roomId, int type, int streamCompatibilityMode, String src, int pushType, boolean continsPush, int pushErr, String src_url, ResponseCallback<RoomPQueryPub> callback, boolean pushMode) {
        super(callback, "/room/p/querypub");

        mParams.put("roomid", roomId);
        mParams.put("type", String.valueOf(type));
        mParams.put("src", src);
        mParams.put("stream_compatibility_mode", String.valueOf(streamCompatibilityMode));
        // build is 1 while pushing continues and 0 otherwise.
        int build = 0;
        if (continsPush) {
            build = 1;
        } else {
            // push_err and url are sent only when pushing does not continue and pushErr is zero or
            // more. For example, a pushErr of -1 sends neither.
            if (pushErr >= 0) {
                mParams.put("push_err", String.valueOf(pushErr));
                mParams.put("url", src_url);
            }

        }
        mParams.put("build", String.valueOf(build));
        mParams.put("push_type", String.valueOf(pushType));
        // The boolean pushMode maps to "1" or "0".
        mParams.put("push_mode", pushMode ? "1" : "0");
    }

}
