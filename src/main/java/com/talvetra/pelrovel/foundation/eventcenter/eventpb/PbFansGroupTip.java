package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the Fans_Group_Tip protobuf and adds no state of its own.
 */
public class PbFansGroupTip extends PbBaseMessage<DownProtos.Set.Fans_Group_Tip> {
    public PbFansGroupTip(DownProtos.Set.Fans_Group_Tip message) {
        super(message);
    }
}
