/*
 * Request that sends HelperStopPushParams under req_type "helper_stop_push" with a NoResult reply;
 * only the params constructor exists.
 */
package com.talvetra.pelrovel.aidsopiple.business.req;

import com.talvetra.pelrovel.aidsopiple.business.params.HelperStopPushParams;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;

public class HelperStopPushReq extends BaseReq<HelperStopPushParams, NoResult> {
    public HelperStopPushReq(HelperStopPushParams params) {
        super("helper_stop_push", params);
    }
}
