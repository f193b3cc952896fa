/*
 * Answers the server_disconn request by doing nothing and returning the shared empty result.
 */
package com.talvetra.pelrovel.aidsopiple.business.handler;

import static com.talvetra.pelrovel.aidsopiple.business.constant.ReqConstant.REQ_SERVER_DISCONN;

import com.talvetra.pelrovel.aidsopiple.business.req.ServerDisconnReq;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;

public class ServerDisconnReqHandler extends ReqHandler<ServerDisconnReq, NoResult> {
    @Override
    public NoResult onHandleReq(ServerDisconnReq req) {
        // Returns the shared NO_RESULT instance instead of a new object. The request is never
        // read.
        return NO_RESULT;
    }

    @Override
    public String getReqType() {
        return REQ_SERVER_DISCONN;
    }
}
