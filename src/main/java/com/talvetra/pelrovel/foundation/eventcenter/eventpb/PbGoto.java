package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the ExecuteGoto protobuf and adds no state of its own.
 */
public class PbGoto extends PbBaseMessage<DownProtos.Set.ExecuteGoto> {
    public PbGoto(DownProtos.Set.ExecuteGoto message) {
        super(message);
    }
}
