/*
 * Request that sends ReconnectParams under req_type "reconnect_socket" with a NoResult reply; the
 * empty constructor leaves req_type null.
 */
package com.talvetra.pelrovel.aidsopiple.business.req;

import com.talvetra.pelrovel.aidsopiple.business.params.ReconnectParams;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;

public class ReconnectReq extends BaseReq<ReconnectParams, NoResult> {
    public ReconnectReq() {
    }

    public ReconnectReq(ReconnectParams params) {
        super("reconnect_socket", params);
    }
}
