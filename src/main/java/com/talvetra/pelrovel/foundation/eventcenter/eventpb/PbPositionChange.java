package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the PositionChange protobuf and adds no state of its own.
 */
public class PbPositionChange extends PbBaseMessage<DownProtos.Set.PositionChange> {
    public PbPositionChange(DownProtos.Set.PositionChange message) {
        super(message);
    }

    public DownProtos.Set.PositionChange getMsg() {
        return getMessage();
    }
}
