package com.talvetra.pelrovel.sopiple.business.req;

import com.talvetra.pelrovel.sopiple.business.params.ScreenParamParams;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;

public class ScreenParamReq extends BaseReq<ScreenParamParams, NoResult> {

    public ScreenParamReq() {
    }

    public ScreenParamReq(ScreenParamParams params) {
        super("change_stream_param", params);
    }
}
