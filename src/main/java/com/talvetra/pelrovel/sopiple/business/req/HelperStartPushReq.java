package com.talvetra.pelrovel.sopiple.business.req;

import com.talvetra.pelrovel.sopiple.business.params.HelperStartPushParams;
import com.talvetra.pelrovel.sopiple.business.res.HelperStartPushResult;

public class HelperStartPushReq extends BaseReq<HelperStartPushParams, HelperStartPushResult> {

    public HelperStartPushReq() {
    }

    public HelperStartPushReq(HelperStartPushParams params) {
        super("helper_start_push", params);
    }
}
