package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RS_ImSettings protobuf and adds no state of its own.
 */
public class PbRSImSettings extends PbBaseMessage<DownProtos.Set.RS_ImSettings> {
    public PbRSImSettings(DownProtos.Set.RS_ImSettings message) {
        super(message);
    }

    public DownProtos.Set.RS_ImSettings getMsg() {
        return getMessage();
    }
}
