/*
 * Request that sends ChangeRecordParams under req_type "change_record" with a NoResult reply; the
 * empty constructor leaves req_type null until set.
 */
package com.talvetra.pelrovel.aidsopiple.business.req;

import com.talvetra.pelrovel.aidsopiple.business.params.ChangeRecordParams;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;

public class ChangeRecordReq extends BaseReq<ChangeRecordParams, NoResult> {
    public ChangeRecordReq() {
    }

    public ChangeRecordReq(ChangeRecordParams params) {
        super("change_record", params);
    }
}
