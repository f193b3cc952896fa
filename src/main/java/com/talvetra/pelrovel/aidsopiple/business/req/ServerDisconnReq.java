/*
 * Request that sends ServerDisconnParams under req_type "server_disconn" with a NoResult reply;
 * the empty constructor leaves req_type null until set.
 */
package com.talvetra.pelrovel.aidsopiple.business.req;

import com.talvetra.pelrovel.aidsopiple.business.params.ServerDisconnParams;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;

public class ServerDisconnReq extends BaseReq<ServerDisconnParams, NoResult> {
    public ServerDisconnReq() {
    }

    public ServerDisconnReq(ServerDisconnParams params) {
        super("server_disconn", params);
    }
}
