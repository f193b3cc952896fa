package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RadioStationNotice protobuf and adds no state of its own.
 */
public class PbRadioStationNotice extends PbBaseMessage<DownProtos.Set.RadioStationNotice> {
    public PbRadioStationNotice(DownProtos.Set.RadioStationNotice message) {
        super(message);
    }
}
