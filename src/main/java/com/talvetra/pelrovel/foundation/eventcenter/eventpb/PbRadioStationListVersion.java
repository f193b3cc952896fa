package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RadioStationListVersion protobuf and adds no state of its own.
 */
public class PbRadioStationListVersion extends PbBaseMessage<DownProtos.Set.RadioStationListVersion> {
    public PbRadioStationListVersion(DownProtos.Set.RadioStationListVersion message) {
        super(message);
    }
}
