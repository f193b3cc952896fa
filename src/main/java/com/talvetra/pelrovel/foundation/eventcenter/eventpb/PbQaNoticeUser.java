package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the QaNoticeUser protobuf and adds no state of its own.
 */
public class PbQaNoticeUser extends PbBaseMessage<DownProtos.Set.QaNoticeUser> {
    public PbQaNoticeUser(DownProtos.Set.QaNoticeUser message) {
        super(message);
    }

    public DownProtos.Set.QaNoticeUser getMsg() {
        return getMessage();
    }
}
