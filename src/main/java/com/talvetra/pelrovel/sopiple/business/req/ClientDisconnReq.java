package com.talvetra.pelrovel.sopiple.business.req;

import com.talvetra.pelrovel.sopiple.business.params.ClientDisconnParams;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;

public class ClientDisconnReq extends BaseReq<ClientDisconnParams, NoResult> {

    public ClientDisconnReq() {
    }

    public ClientDisconnReq(ClientDisconnParams params) {
        super("client_disconn", params);
    }
}
