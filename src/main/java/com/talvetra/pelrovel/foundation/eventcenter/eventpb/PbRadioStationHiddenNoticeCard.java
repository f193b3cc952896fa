package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RadioStationHiddenNoticeCard protobuf and adds no state of its own.
 */
public class PbRadioStationHiddenNoticeCard extends PbBaseMessage<DownProtos.Set.RadioStationHiddenNoticeCard> {
    public PbRadioStationHiddenNoticeCard(DownProtos.Set.RadioStationHiddenNoticeCard message) {
        super(message);
    }
}
