/*
 * Request that sends StreamStatParams under req_type "stream_stat" with a NoResult reply; the
 * empty constructor leaves req_type null.
 */
package com.talvetra.pelrovel.aidsopiple.business.req;

import com.talvetra.pelrovel.aidsopiple.business.params.StreamStatParams;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;

public class StreamStatReq extends BaseReq<StreamStatParams, NoResult>{
    public StreamStatReq() {
    }

    public StreamStatReq(StreamStatParams params) {
        super("stream_stat", params);
    }
}
