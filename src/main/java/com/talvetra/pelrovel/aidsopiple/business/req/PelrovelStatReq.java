/*
 * Request that sends PelrovelStatParams under req_type "helper_stat" with a NoResult reply; the
 * empty constructor leaves req_type null until set.
 */
package com.talvetra.pelrovel.aidsopiple.business.req;

import com.talvetra.pelrovel.aidsopiple.business.params.PelrovelStatParams;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;

public class PelrovelStatReq extends BaseReq<PelrovelStatParams, NoResult> {
    public PelrovelStatReq() {
    }

    public PelrovelStatReq(PelrovelStatParams params) {
        super("helper_stat", params);
    }
}
