/*
 * Accepts helper_stat reports and returns the shared empty result without reading the report.
 */
package com.talvetra.pelrovel.aidsopiple.business.handler;

import static com.talvetra.pelrovel.aidsopiple.business.constant.ReqConstant.REQ_HELP_STAT;

import com.talvetra.pelrovel.aidsopiple.business.req.PelrovelStatReq;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;

public class HelperStatHandler extends ReqHandler<PelrovelStatReq, NoResult> {
    @Override
    public NoResult onHandleReq(PelrovelStatReq req) {
        return NO_RESULT;
    }

    @Override
    public String getReqType() {
        // HelperStatReqHandler returns this same key, so both handlers claim the helper_stat type.
        return REQ_HELP_STAT;
    }
}
