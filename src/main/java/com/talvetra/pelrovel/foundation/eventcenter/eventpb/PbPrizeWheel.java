package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the PrizeWheel protobuf and adds no state of its own.
 */
public class PbPrizeWheel extends PbBaseMessage<DownProtos.Set.PrizeWheel> {
    public PbPrizeWheel(DownProtos.Set.PrizeWheel message) {
        super(message);
    }
}
