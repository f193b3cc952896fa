package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the QaNoticeStart protobuf and adds no state of its own.
 */
public class PbQaNoticeStart extends PbBaseMessage<DownProtos.Set.QaNoticeStart> {
    public PbQaNoticeStart(DownProtos.Set.QaNoticeStart message) {
        super(message);
    }

    public DownProtos.Set.QaNoticeStart getMsg() {
        return getMessage();
    }
}
