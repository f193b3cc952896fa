package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the Crowdfunding protobuf and adds no state of its own.
 */
public class PbCrowdfunding extends PbBaseMessage<DownProtos.Set.Crowdfunding> {
    public PbCrowdfunding(DownProtos.Set.Crowdfunding message) {
        super(message);
    }
}
