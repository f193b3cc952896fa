/*
 * Builds the random PK apply request with the room id and pkType, and no callback.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class PkArenaRandomApplyRequest extends BaseApiRequeset<BaseApiBean> {

    public PkArenaRandomApplyRequest(String roomid, int pkType) {
        super("/room/arena/randomApply");

        // When mParams is null, no parameters are added and the request carries none.
        if (mParams != null) {
            mParams.put("roomid", roomid);
            mParams.put("pkType", String.valueOf(pkType));
        }
    }

}
