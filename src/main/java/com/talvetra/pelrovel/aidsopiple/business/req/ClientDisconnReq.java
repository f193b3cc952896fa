/*
 * Request that sends ClientDisconnParams under req_type "client_disconn" with a NoResult reply;
 * the empty constructor leaves req_type null until set.
 */
package com.talvetra.pelrovel.aidsopiple.business.req;

import com.talvetra.pelrovel.aidsopiple.business.params.ClientDisconnParams;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;

public class ClientDisconnReq extends BaseReq<ClientDisconnParams, NoResult>{
    public ClientDisconnReq() {
    }

    public ClientDisconnReq(ClientDisconnParams params) {
        super("client_disconn", params);
    }
}
