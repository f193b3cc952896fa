/*
 * Request that sends ChooseLiveTypeParams under req_type "choose_live_type" with a NoResult reply;
 * the empty constructor leaves req_type null until set.
 */
package com.talvetra.pelrovel.aidsopiple.business.req;

import com.talvetra.pelrovel.aidsopiple.business.params.ChooseLiveTypeParams;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;

public class ChooseLiveTypeReq extends BaseReq<ChooseLiveTypeParams, NoResult> {
    public ChooseLiveTypeReq() {
    }

    public ChooseLiveTypeReq(ChooseLiveTypeParams params) {
        super("choose_live_type", params);
    }
}
