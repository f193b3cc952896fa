package com.talvetra.pelrovel.sopiple.business.req;

import com.talvetra.pelrovel.sopiple.business.params.ChangeRecordParams;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;

public class ChangeRecordReq extends BaseReq<ChangeRecordParams, NoResult> {

    public ChangeRecordReq() {
    }

    public ChangeRecordReq(ChangeRecordParams params) {
        super("change_record", params);
    }
}
