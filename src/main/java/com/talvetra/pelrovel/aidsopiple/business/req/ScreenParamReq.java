/*
 * Request that sends ScreenParamParams under req_type "change_stream_param" with a NoResult reply;
 * the empty constructor leaves req_type null until set.
 */
package com.talvetra.pelrovel.aidsopiple.business.req;

import com.talvetra.pelrovel.aidsopiple.business.params.ScreenParamParams;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;

public class ScreenParamReq extends BaseReq<ScreenParamParams, NoResult> {
    public ScreenParamReq() {
    }

    public ScreenParamReq(ScreenParamParams params) {
        super("change_stream_param", params);
    }
}
