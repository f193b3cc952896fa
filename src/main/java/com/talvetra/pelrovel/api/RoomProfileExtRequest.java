/*
 * Requests extended room profile data. It creates mParams if the base constructor left it null,
 * then adds roomid.
 */
package com.talvetra.pelrovel.api;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.RoomProfileExt;

import java.util.HashMap;

public class RoomProfileExtRequest extends BaseApiRequeset<RoomProfileExt> {

    public RoomProfileExtRequest(String roomId, String src) {
        super("/room/profile/ext");

        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put("roomid", roomId);
        // src is omitted when it is null or empty.
        if (!TextUtils.isEmpty(src)) {
            mParams.put("src", src);
        }
    }
}
