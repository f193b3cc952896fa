package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the Survivor_Promote protobuf and adds no state of its own.
 */
public class PbSurvivorPromote extends PbBaseMessage<DownProtos.Set.Survivor_Promote> {
    public PbSurvivorPromote(DownProtos.Set.Survivor_Promote message) {
        super(message);
    }

    public DownProtos.Set.Survivor_Promote getData() {
        return getMessage();
    }

    public DownProtos.Set.Survivor_Promote getMsg() {
        return getMessage();
    }
}
