package com.talvetra.pelrovel.sopiple.business.req;

import com.talvetra.pelrovel.sopiple.business.params.ConnParams;
import com.talvetra.pelrovel.sopiple.business.res.ConnResult;

public class ConnReq extends BaseReq<ConnParams, ConnResult> {

    public ConnReq() {
    }

    public ConnReq(ConnParams params) {
        super("conn", params);
    }
}
