/*
 * Builds the arena audio config request for a room, and the two-argument constructor adds pkType.
 * Both constructors skip all parameters when mParams is null.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.PkAudioEnterInfo;

/**
 * pk over audioEntersetting
 */

public class PkAudioEnterInfoRequest extends BaseApiRequeset<PkAudioEnterInfo> {

    public PkAudioEnterInfoRequest(String roomid) {
        super("/room/arena/audioConfig");

        if (mParams != null) {
            mParams.put("roomid", roomid);
        }
    }

    /**
     * pkType goes out as decimal text, e.g. 1 becomes "1".
     */
    public PkAudioEnterInfoRequest(String roomid,int pkType) {
        super("/room/arena/audioConfig");

        if (mParams != null) {
            mParams.put("roomid", roomid);
            mParams.put("pkType", String.valueOf(pkType));
        }
    }

}
