package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the Rank protobuf and adds no state of its own.
 */
public class PbRank extends PbBaseMessage<DownProtos.Set.Rank> {
    public PbRank(DownProtos.Set.Rank message) {
        super(message);
    }

    public DownProtos.Set.Rank getMsg() {
        return getMessage();
    }
}
