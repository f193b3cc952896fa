package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the QuestionInfo protobuf and adds no state of its own.
 */
public class PbQAQuestionInfoMessage extends PbBaseMessage<DownProtos.Set.QuestionInfo> {
    public PbQAQuestionInfoMessage(DownProtos.Set.QuestionInfo message) {
        super(message);
    }

    public DownProtos.Set.QuestionInfo getMsg() {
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
