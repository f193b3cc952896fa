package com.talvetra.pelrovel.sopiple.business.req;

import com.talvetra.pelrovel.sopiple.business.params.ServerDisconnParams;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;

public class ServerDisconnReq extends BaseReq<ServerDisconnParams, NoResult> {

    public ServerDisconnReq() {
    }

    public ServerDisconnReq(ServerDisconnParams params) {
        super("server_disconn", params);
    }
}
