package com.talvetra.pelrovel.sopiple.business.req;

import com.talvetra.pelrovel.sopiple.business.params.ReconnectParams;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;

public class ReconnectReq extends BaseReq<ReconnectParams, NoResult> {

    public ReconnectReq() {
    }

    public ReconnectReq(ReconnectParams params) {
        super("reconnect_socket", params);
    }
}
