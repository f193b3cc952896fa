/*
 * Answers the client_disconn request by doing nothing and returning the shared empty result.
 */
package com.talvetra.pelrovel.aidsopiple.business.handler;

import static com.talvetra.pelrovel.aidsopiple.business.constant.ReqConstant.REQ_CLIENT_DISCONN;

import com.talvetra.pelrovel.aidsopiple.business.req.ClientDisconnReq;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;

public class ClientDisconnReqHandler extends ReqHandler<ClientDisconnReq, NoResult> {
    @Override
    public NoResult onHandleReq(ClientDisconnReq req) {
        // Returns the shared NO_RESULT instance instead of a new object. The request is never
        // read.
        return NO_RESULT;
    }

    @Override
    public String getReqType() {
        return REQ_CLIENT_DISCONN;
    }
}
