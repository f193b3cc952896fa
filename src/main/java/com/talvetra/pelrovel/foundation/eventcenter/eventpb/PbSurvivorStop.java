package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the Survivor_Stop protobuf and adds no state of its own.
 */
public class PbSurvivorStop extends PbBaseMessage<DownProtos.Set.Survivor_Stop> {
    public PbSurvivorStop(DownProtos.Set.Survivor_Stop message) {
        super(message);
    }
}
