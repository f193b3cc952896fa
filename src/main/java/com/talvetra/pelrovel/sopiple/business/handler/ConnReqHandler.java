/*
 * Answers a conn request with a fixed ConnResult, ignoring the request's parameters.
 */
package com.talvetra.pelrovel.sopiple.business.handler;

import static com.talvetra.pelrovel.sopiple.business.constant.ReqConstant.CONN;

import android.util.Log;

import com.talvetra.pelrovel.sopiple.business.req.ConnReq;
import com.talvetra.pelrovel.sopiple.business.res.ConnResult;

public class ConnReqHandler extends ReqHandler<ConnReq, ConnResult> {

    @Override
    public ConnResult handle(ConnReq req) {
        // Logs at error level under the tag "piple" on every call.
        Log.e("piple", "onHandleReq");
        // Serialized, this yields success=1 (equal to BaseResult.SUCCESS), stream_port=0 and
        // log_interval=5, with every String field left null.
        return new ConnResult(1, 0, ConnResult.DEFAULT_VALUE);
    }

    @Override
    public String getCommand() {
        return CONN;
    }
}
