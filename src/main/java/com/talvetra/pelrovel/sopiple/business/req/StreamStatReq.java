package com.talvetra.pelrovel.sopiple.business.req;

import com.talvetra.pelrovel.sopiple.business.params.StreamStatParams;
import com.talvetra.pelrovel.sopiple.business.res.NoResult;

public class StreamStatReq extends BaseReq<StreamStatParams, NoResult> {

    public StreamStatReq() {
    }

    public StreamStatReq(StreamStatParams params) {
        super("stream_stat", params);
    }
}
