/*
 * Answers the conn handshake request with a fixed ConnResult and logs each call.
 */
package com.talvetra.pelrovel.aidsopiple.business.handler;

import static com.talvetra.pelrovel.aidsopiple.business.constant.ReqConstant.REQ_CONN;

import android.util.Log;

import com.talvetra.pelrovel.aidsopiple.business.req.ConnReq;
import com.talvetra.pelrovel.aidsopiple.business.res.ConnResult;

public class ConnReqHandler extends ReqHandler<ConnReq, ConnResult> {

    @Override
    public ConnResult onHandleReq(ConnReq req) {
        // Logs at error level under the tag piple on every handshake.
        Log.e("piple", "onHandleReq");
        // The result values are constant. No field of the request affects them.
        return new ConnResult(1, 0,5);
    }

    @Override
    public String getReqType() {
        return REQ_CONN;
    }
}
