/*
 * Request that sends HelperStartPushParams under req_type "helper_start_push" and expects a
 * HelperStartPushResult giving push type and stream port.
 */
package com.talvetra.pelrovel.aidsopiple.business.req;

import com.talvetra.pelrovel.aidsopiple.business.params.HelperStartPushParams;
import com.talvetra.pelrovel.aidsopiple.business.res.HelperStartPushResult;

public class HelperStartPushReq extends BaseReq<HelperStartPushParams, HelperStartPushResult>{
    public HelperStartPushReq() {
    }

    public HelperStartPushReq(HelperStartPushParams params) {
        super("helper_start_push", params);
    }
}
