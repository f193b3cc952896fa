/*
 * Builds the PK arena finish request from the two user ids and two room ids; the second
 * constructor also sends pkType.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class PkArenaFinishRequest extends BaseApiRequeset<BaseApiBean> {

    public PkArenaFinishRequest(String frMomoid, String toMomoid, String frRoomid, String toRoomid, ResponseCallback<BaseApiBean> callback) {
        super(callback, "/room/arena/finish");

        // This form leaves pkType out.
        setFinishParams(frMomoid, toMomoid, frRoomid,  toRoomid);

    }

    public PkArenaFinishRequest(String frMomoid, String toMomoid, String frRoomid, String toRoomid, int pkType , ResponseCallback<BaseApiBean> callback) {
        super(callback, "/room/arena/finish");

        setFinishParams(frMomoid, toMomoid, frRoomid,  toRoomid);
        mParams.put("pkType", String.valueOf(pkType));
    }

    /**
     * Shared by both constructors so that the four id keys are the same in each.
     */
    private void setFinishParams(String frMomoid, String toMomoid, String frRoomid, String toRoomid){
        mParams.put("frMomoid", frMomoid);
        mParams.put("toMomoid", toMomoid);
        mParams.put("frRoomid", frRoomid);
        mParams.put("toRoomid", toRoomid);
    }
}
