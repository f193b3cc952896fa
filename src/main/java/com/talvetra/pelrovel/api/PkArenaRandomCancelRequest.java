/*
 * Builds the random PK cancel request with the room id and pkType, and no callback.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class PkArenaRandomCancelRequest extends BaseApiRequeset<BaseApiBean> {

    public PkArenaRandomCancelRequest(String roomid, int pkType) {
        super("/room/arena/randomCancel");

        // If mParams is null, both puts are skipped.
        if (mParams != null) {
            mParams.put("roomid", roomid);
            mParams.put("pkType", String.valueOf(pkType));
        }
    }

}
