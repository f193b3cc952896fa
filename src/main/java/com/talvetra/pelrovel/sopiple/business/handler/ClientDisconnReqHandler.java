/*
 * Answers a client_disconn request by ignoring it and returning the shared empty result, so
 * nothing is sent back beyond an acknowledgement.
 */
package com.talvetra.pelrovel.sopiple.business.handler;

import static com.talvetra.pelrovel.sopiple.business.constant.ReqConstant.CLIENT_DISCONN;

import com.talvetra.pelrovel.sopiple.business.req.ClientDisconnReq;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;

public class ClientDisconnReqHandler extends ReqHandler<ClientDisconnReq, NoResult> {

    @Override
    public NoResult handle(ClientDisconnReq req) {
        return NO_RESULT;
    }

    @Override
    public String getCommand() {
        return CLIENT_DISCONN;
    }
}
