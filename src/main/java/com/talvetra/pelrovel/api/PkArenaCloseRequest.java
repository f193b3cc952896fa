/*
 * Builds the PK arena close request. Both constructors fill the shared parameters through
 * setCloseParams, and only the longer one adds pkType.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class PkArenaCloseRequest extends BaseApiRequeset<BaseApiBean> {

    public PkArenaCloseRequest(String frMomoid, String toMomoid, String frRoomid, String toRoomid,
                               int reason, int error_code, int pkType , ResponseCallback<BaseApiBean> callback) {
        super(callback, "/room/arena/close");

        // Must run after super, since setCloseParams writes into the mParams set up by the base
        // class.
        setCloseParams(frMomoid, toMomoid, frRoomid,  toRoomid,  reason,  error_code);
        mParams.put("pkType", String.valueOf(pkType));
    }

    public PkArenaCloseRequest(String frMomoid, String toMomoid, String frRoomid, String toRoomid,
                               int reason, int error_code, ResponseCallback<BaseApiBean> callback) {
        super(callback, "/room/arena/close");

        // This form sends no pkType key at all.
        setCloseParams(frMomoid, toMomoid, frRoomid,  toRoomid,  reason,  error_code);
    }

    private void setCloseParams(String frMomoid, String toMomoid, String frRoomid, String toRoomid,
                                int reason, int error_code){
        mParams.put("frMomoid", frMomoid);
        mParams.put("toMomoid", toMomoid);
        mParams.put("frRoomid", frRoomid);
        mParams.put("toRoomid", toRoomid);
        // reason and error_code are sent as decimal text, e.g. reason 3 and error_code -1 become
        // "3" and "-1".
        mParams.put("reason", "" + reason);
        mParams.put("error_code", "" + error_code);
    }
}
