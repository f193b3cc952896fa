/*
 * Answers a helper_start_push request by echoing the code from the request's parameters back with
 * a delay of 0.
 */
package com.talvetra.pelrovel.sopiple.business.handler;

import static com.talvetra.pelrovel.sopiple.business.constant.ReqConstant.HELPER_START_PUSH;

import com.talvetra.pelrovel.sopiple.business.req.HelperStartPushReq;
import com.talvetra.pelrovel.sopiple.business.res.HelperStartPushResult;

public class HelperStartPushReqHandler extends ReqHandler<HelperStartPushReq, HelperStartPushResult> {

    @Override
    public HelperStartPushResult handle(HelperStartPushReq req) {
        // A request with null params throws NullPointerException here before any result is built.
        return new HelperStartPushResult(req.getParams().getCode(), 0);
    }

    @Override
    public String getCommand() {
        return HELPER_START_PUSH;
    }
}
