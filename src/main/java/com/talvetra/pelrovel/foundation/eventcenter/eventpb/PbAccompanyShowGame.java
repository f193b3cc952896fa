package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the Accompany_ShowGame protobuf and adds no state of its own.
 */
public class PbAccompanyShowGame extends PbBaseMessage<DownProtos.Set.Accompany_ShowGame> {
    public PbAccompanyShowGame(DownProtos.Set.Accompany_ShowGame message) {
        super(message);
    }
}
