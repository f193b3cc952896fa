package com.talvetra.pelrovel.sopiple.business.req;

import com.talvetra.pelrovel.sopiple.business.params.ChangeHoldingWayParams;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;

public class ChangeHoldingWayReq extends BaseReq<ChangeHoldingWayParams, NoResult> {

    public ChangeHoldingWayReq() {
    }

    public ChangeHoldingWayReq(ChangeHoldingWayParams params) {
        super("change_holding_way", params);
    }
}
