/*
 * Builds an arena today-refuse request from the given id, reject flag, push-accept type and
 * pkType. Parameters are added only when mParams is non-null after the base constructor runs.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class RoomArenaTodayRefuseRequest extends BaseApiRequeset<BaseApiBean> {

    public RoomArenaTodayRefuseRequest(String momoid, int isReject, String pushAcceptType, int pkType) {
        super("/room/arena/todayRefuse");
        if (mParams != null) {
            mParams.put("momoid", momoid);
            mParams.put("isReject", String.valueOf(isReject));
            mParams.put("type", pushAcceptType);
            mParams.put("pkType", String.valueOf(pkType));
        }
    }
}
