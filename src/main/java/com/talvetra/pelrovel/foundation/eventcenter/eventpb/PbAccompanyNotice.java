package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the Accompany_Notice protobuf and adds no state of its own.
 */
public class PbAccompanyNotice extends PbBaseMessage<DownProtos.Set.Accompany_Notice> {
    public PbAccompanyNotice(DownProtos.Set.Accompany_Notice message) {
        super(message);
    }
}
