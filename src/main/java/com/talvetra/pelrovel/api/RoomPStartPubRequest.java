/*
 * Builds the start-publish request for a room with push type, publish type, conference flag and
 * resolution quality. pushtype is sent unchanged, and the PUSH_TYPE_ constants are its named
 * values.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.RoomPStartPub;

public class RoomPStartPubRequest extends BaseApiRequeset<RoomPStartPub> {

    public static final String PUSH_TYPE_STREAM = "stream";
    public static final String PUSH_TYPE_AGORA  = "agora";
    public static final String PUSH_TYPE_WEIL  = "weil";

    public RoomPStartPubRequest(String roomid, int type, String src, String pushtype,
                                int pub_type, int stream_to_conf, boolean is_conitnue_push, int resolution_quality) {
        super("/room/p/startpub");

        mParams.put("roomid", roomid);
        mParams.put("type", String.valueOf(type));
        mParams.put("src", src);
        mParams.put("push_type", pushtype);
        mParams.put("stream_to_conf", String.valueOf(stream_to_conf));
        // This constructor always sends pub_downgrade as "0".
        mParams.put("pub_downgrade", String.valueOf(0));
        mParams.put("pub_type", pub_type + "");
        // A continuing push maps to push_mode "1"; otherwise it is "0".
        mParams.put("push_mode", is_conitnue_push ? "1" : "0");
        mParams.put("resolution_quality", String.valueOf(resolution_quality));
    }

}
