package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the FanGroup_CannonEffect protobuf and adds no state of its own.
 */
public class PbFansGroupCannon extends PbBaseMessage<DownProtos.Set.FanGroup_CannonEffect> {
    public PbFansGroupCannon(DownProtos.Set.FanGroup_CannonEffect message) {
        super(message);
    }

    public DownProtos.Set.FanGroup_CannonEffect getMsg() {
        return getMessage();
    }
}
