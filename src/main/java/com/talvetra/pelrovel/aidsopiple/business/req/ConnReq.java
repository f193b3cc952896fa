/*
 * Connection request sending ConnParams under req_type "conn"; its reply type is ConnResult, which
 * carries a stream port and id strings.
 */
package com.talvetra.pelrovel.aidsopiple.business.req;

import com.talvetra.pelrovel.aidsopiple.business.params.ConnParams;
import com.talvetra.pelrovel.aidsopiple.business.res.ConnResult;

/**
 * 连接请求
 */

public class ConnReq extends BaseReq<ConnParams, ConnResult> {
    public ConnReq() {
    }

    public ConnReq(ConnParams params) {
        super("conn", params);
    }
}
