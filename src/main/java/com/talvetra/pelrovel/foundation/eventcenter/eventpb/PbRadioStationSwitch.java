package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RadioStationSwitch protobuf and adds no state of its own.
 */
public class PbRadioStationSwitch extends PbBaseMessage<DownProtos.Set.RadioStationSwitch> {
    public PbRadioStationSwitch(DownProtos.Set.RadioStationSwitch message) {
        super(message);
    }
}
