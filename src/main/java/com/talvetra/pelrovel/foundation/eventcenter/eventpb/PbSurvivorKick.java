package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the Survivor_Kick protobuf and adds no state of its own.
 */
public class PbSurvivorKick extends PbBaseMessage<DownProtos.Set.Survivor_Kick> {
    public PbSurvivorKick(DownProtos.Set.Survivor_Kick message) {
        super(message);
    }
}
