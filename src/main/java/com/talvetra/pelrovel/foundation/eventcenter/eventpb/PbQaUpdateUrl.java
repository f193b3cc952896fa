package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the QaUpdateUrl protobuf and adds no state of its own.
 */
public class PbQaUpdateUrl extends PbBaseMessage<DownProtos.Set.QaUpdateUrl> {
    public PbQaUpdateUrl(DownProtos.Set.QaUpdateUrl message) {
        super(message);
    }

    public DownProtos.Set.QaUpdateUrl getMsg() {
        return getMessage();
    }
}
