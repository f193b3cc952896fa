package com.talvetra.pelrovel.sopiple.business.req;

import com.talvetra.pelrovel.sopiple.business.params.PelrovelStatParams;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;

public class PelrovelStatReq extends BaseReq<PelrovelStatParams, NoResult> {

    public PelrovelStatReq() {
    }

    public PelrovelStatReq(PelrovelStatParams params) {
        super("helper_stat", params);
    }
}
