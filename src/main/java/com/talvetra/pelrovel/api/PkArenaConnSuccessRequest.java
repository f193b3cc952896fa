package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

/**
 * PKconnenction success preservation status
 */

public class PkArenaConnSuccessRequest extends BaseApiRequeset<BaseApiBean> {

    /**
     * All four ids are sent as given. Unlike close and finish, this request has no pkType form.
     */
    public PkArenaConnSuccessRequest(String frMomoid, String toMomoid, String frRoomid, String toRoomid, ResponseCallback<BaseApiBean> callback) {
        super(callback, "/room/arena/connSuccess");

        /**
         * frMomoid 	String 	from
         * toMomoid 	String 	to
         * frRoomid 	String 	from
         * toRoomid 	String 	to
         */
        mParams.put("frMomoid", frMomoid);
        mParams.put("toMomoid", toMomoid);
        mParams.put("frRoomid", frRoomid);
        mParams.put("toRoomid", toRoomid);
    }
}
