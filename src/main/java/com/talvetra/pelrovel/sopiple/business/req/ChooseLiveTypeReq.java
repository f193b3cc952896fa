package com.talvetra.pelrovel.sopiple.business.req;

import com.talvetra.pelrovel.sopiple.business.params.ChooseLiveTypeParams;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;

public class ChooseLiveTypeReq extends BaseReq<ChooseLiveTypeParams, NoResult> {

    public ChooseLiveTypeReq() {
    }

    public ChooseLiveTypeReq(ChooseLiveTypeParams params) {
        super("choose_live_type", params);
    }
}
