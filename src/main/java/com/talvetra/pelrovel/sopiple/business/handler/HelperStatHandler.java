package com.talvetra.pelrovel.sopiple.business.handler;

import static com.talvetra.pelrovel.sopiple.business.constant.ReqConstant.HELPER_STAT;

import com.talvetra.pelrovel.sopiple.business.req.PelrovelStatReq;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;

public class HelperStatHandler extends ReqHandler<PelrovelStatReq, NoResult> {

    /**
     * Takes a PelrovelStatReq under HELPER_STAT, ignores it and returns the shared NO_RESULT.
     */
    @Override
    public NoResult handle(PelrovelStatReq req) {
        return NO_RESULT;
    }

    @Override
    public String getCommand() {
        return HELPER_STAT;
    }
}
