/*
 * Builds the request that sets the user's PK button status, sending pkType and, in the
 * two-argument form, subType.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class PkArenaSetUserPkBtnStatusRequest extends BaseApiRequeset<BaseApiBean> {

    public PkArenaSetUserPkBtnStatusRequest(int pkType) {
        super("/room/arena/setUserPkBtnStatus");
        // Both constructors skip all puts when mParams is null.
        if (mParams != null) {
            mParams.put("pkType", String.valueOf(pkType));
        }
    }
    public PkArenaSetUserPkBtnStatusRequest(int pkType, int subType) {
        super("/room/arena/setUserPkBtnStatus");
        if (mParams != null) {
            // subType is only sent from this constructor.
            mParams.put("subType", String.valueOf(subType));
            mParams.put("pkType", String.valueOf(pkType));
        }
    }

}
