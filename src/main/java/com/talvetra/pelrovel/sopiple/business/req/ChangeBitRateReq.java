package com.talvetra.pelrovel.sopiple.business.req;

import com.talvetra.pelrovel.sopiple.business.params.ChangeBitRateParams;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;

public class ChangeBitRateReq extends BaseReq<ChangeBitRateParams, NoResult> {

    public ChangeBitRateReq() {
    }

    public ChangeBitRateReq(ChangeBitRateParams params) {
        super("change_bitrate", params);
    }
}
