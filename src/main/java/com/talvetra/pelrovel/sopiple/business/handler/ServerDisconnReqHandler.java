/*
 * Answers a server_disconn request by ignoring it and returning the shared empty result.
 */
package com.talvetra.pelrovel.sopiple.business.handler;

import static com.talvetra.pelrovel.sopiple.business.constant.ReqConstant.SERVER_DISCONN;

import com.talvetra.pelrovel.sopiple.business.req.ServerDisconnReq;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;

public class ServerDisconnReqHandler extends ReqHandler<ServerDisconnReq, NoResult> {

    @Override
    public NoResult handle(ServerDisconnReq req) {
        return NO_RESULT;
    }

    @Override
    public String getCommand() {
        return SERVER_DISCONN;
    }
}
