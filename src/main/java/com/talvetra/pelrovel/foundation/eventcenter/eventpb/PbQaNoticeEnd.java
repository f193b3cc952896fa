package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the QaNoticeEnd protobuf and adds no state of its own.
 */
public class PbQaNoticeEnd extends PbBaseMessage<DownProtos.Set.QaNoticeEnd> {
    public PbQaNoticeEnd(DownProtos.Set.QaNoticeEnd message) {
        super(message);
    }
}
