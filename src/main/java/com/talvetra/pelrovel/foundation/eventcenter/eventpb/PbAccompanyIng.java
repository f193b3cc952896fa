package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the Accompany_ing protobuf and adds no state of its own.
 */
public class PbAccompanyIng extends PbBaseMessage<DownProtos.Set.Accompany_ing> {
    public PbAccompanyIng(DownProtos.Set.Accompany_ing message) {
        super(message);
    }
}
