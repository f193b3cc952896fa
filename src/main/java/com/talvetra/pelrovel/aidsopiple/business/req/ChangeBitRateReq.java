/*
 * Request that sends ChangeBitRateParams under req_type "change_bitrate"; its result type NoResult
 * has no fields, and the empty constructor leaves req_type null.
 */
package com.talvetra.pelrovel.aidsopiple.business.req;

import com.talvetra.pelrovel.aidsopiple.business.params.ChangeBitRateParams;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;

public class ChangeBitRateReq extends BaseReq<ChangeBitRateParams, NoResult> {
    public ChangeBitRateReq() {
    }

    public ChangeBitRateReq(ChangeBitRateParams params) {
        super("change_bitrate", params);
    }
}
