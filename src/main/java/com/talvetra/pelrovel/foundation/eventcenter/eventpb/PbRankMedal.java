package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RankMedal protobuf and adds no state of its own.
 */
public class PbRankMedal extends PbBaseMessage<DownProtos.Set.RankMedal> {
    public PbRankMedal(DownProtos.Set.RankMedal message) {
        super(message);
    }
}
