/*
 * Builds the PK arena quit request: setQuitParams fills the room id, remote id, reason and error
 * code, and only the six-argument constructor adds pkType.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

/**
 * Quits a PK arena connection
 */

public class PkArenaQuitRequest extends BaseApiRequeset<BaseApiBean> {

    public PkArenaQuitRequest(String roomid, String remoteid, int reason, int error_code, int pkType , ResponseCallback<BaseApiBean> callback) {
        super(callback, "/room/arena/quit");

        // Runs after super so that mParams already exists.
        setQuitParams(roomid, remoteid, reason, error_code);
        mParams.put("pkType", String.valueOf(pkType));
    }

    public PkArenaQuitRequest(String roomid, String remoteid, int reason, int error_code, ResponseCallback<BaseApiBean> callback) {
        super(callback, "/room/arena/quit");

        setQuitParams(roomid, remoteid, reason, error_code);
    }

    private void setQuitParams(String roomid, String remoteid, int reason, int error_code){
        /**
         * roomid 	String	from
         * remoteid String	to
         */
        mParams.put("roomid", roomid);
        mParams.put("remoteid", remoteid);
        // reason and error_code become decimal text by string concatenation, e.g. 0 becomes "0".
        mParams.put("reason", "" + reason);
        mParams.put("error_code", "" + error_code);
    }
}
