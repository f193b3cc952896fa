/*
 * Answers a helper_stat request carrying a PelrovelStatReq by ignoring it and returning the shared
 * empty result.
 */
package com.talvetra.pelrovel.sopiple.business.handler;

import static com.talvetra.pelrovel.sopiple.business.constant.ReqConstant.HELPER_STAT;

import com.talvetra.pelrovel.sopiple.business.req.PelrovelStatReq;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;

public class HelperStatReqHandler extends ReqHandler<PelrovelStatReq, NoResult> {

    @Override
    public NoResult handle(PelrovelStatReq req) {
        return NO_RESULT;
    }

    @Override
    public String getCommand() {
        return HELPER_STAT;
    }
}
