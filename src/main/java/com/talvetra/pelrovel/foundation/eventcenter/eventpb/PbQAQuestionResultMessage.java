package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the QuestionResult protobuf and adds no state of its own.
 */
public class PbQAQuestionResultMessage extends PbBaseMessage<DownProtos.Set.QuestionResult> {
    public PbQAQuestionResultMessage(DownProtos.Set.QuestionResult message) {
        super(message);
    }

    public DownProtos.Set.QuestionResult getMsg() {
        return getMessage();
    }

    /**
     * The IM id of the message (its tag).
     */
    public String getMsgId() {
        return getTag();
    }

    /**
     * The server time of the message.
     */
    public long getServerTime() {
        return getTimestamp();
    }
}
