package com.talvetra.pelrovel.sopiple.business.req;

import com.talvetra.pelrovel.sopiple.business.params.HelperStopPushParams;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;

public class HelperStopPushReq extends BaseReq<HelperStopPushParams, NoResult> {

    public HelperStopPushReq() {
    }

    public HelperStopPushReq(HelperStopPushParams params) {
        super("helper_stop_push", params);
    }
}
