package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the TopicShow protobuf and adds no state of its own.
 */
public class PbTopicShow extends PbBaseMessage<DownProtos.Set.TopicShow> {
    public PbTopicShow(DownProtos.Set.TopicShow message) {
        super(message);
    }

    public DownProtos.Set.TopicShow getMsg() {
        return getMessage();
    }
}
