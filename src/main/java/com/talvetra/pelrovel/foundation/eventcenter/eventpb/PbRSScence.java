package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RS_Scene protobuf and adds no state of its own.
 */
public class PbRSScence extends PbBaseMessage<DownProtos.Set.RS_Scene> {
    public PbRSScence(DownProtos.Set.RS_Scene message) {
        super(message);
    }

    public DownProtos.Set.RS_Scene getMsg() {
        return getMessage();
    }
}
