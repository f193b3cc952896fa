package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the PkFirstBlood protobuf and adds no state of its own.
 */
public class PbPkFirstBlood extends PbBaseMessage<DownProtos.Set.PkFirstBlood> {
    public PbPkFirstBlood(DownProtos.Set.PkFirstBlood message) {
        super(message);
    }

    public DownProtos.Set.PkFirstBlood getMsg() {
        return getMessage();
    }

    public DownProtos.Set.PkFirstBlood getPayload() {
        return getMessage();
    }
}
