package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the Accompany_Remark protobuf and adds no state of its own.
 */
public class PbAccompanyRemark extends PbBaseMessage<DownProtos.Set.Accompany_Remark> {
    public PbAccompanyRemark(DownProtos.Set.Accompany_Remark message) {
        super(message);
    }
}
