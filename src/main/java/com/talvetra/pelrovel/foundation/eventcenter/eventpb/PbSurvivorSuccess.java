package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the Survivor_Success protobuf and adds no state of its own.
 */
public class PbSurvivorSuccess extends PbBaseMessage<DownProtos.Set.Survivor_Success> {
    public PbSurvivorSuccess(DownProtos.Set.Survivor_Success message) {
        super(message);
    }

    public DownProtos.Set.Survivor_Success getData() {
        return getMessage();
    }

    public DownProtos.Set.Survivor_Success getMsg() {
        return getMessage();
    }
}
