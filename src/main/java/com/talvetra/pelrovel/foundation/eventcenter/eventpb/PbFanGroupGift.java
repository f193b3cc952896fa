package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the FanGroup_Icon protobuf and adds no state of its own.
 */
public class PbFanGroupGift extends PbBaseMessage<DownProtos.Set.FanGroup_Icon> {
    public PbFanGroupGift(DownProtos.Set.FanGroup_Icon message) {
        super(message);
    }
}
