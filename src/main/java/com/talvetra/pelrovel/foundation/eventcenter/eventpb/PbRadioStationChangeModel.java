package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RadioStationChangeModel protobuf and adds no state of its own.
 */
public class PbRadioStationChangeModel extends PbBaseMessage<DownProtos.Set.RadioStationChangeModel> {
    public PbRadioStationChangeModel(DownProtos.Set.RadioStationChangeModel message) {
        super(message);
    }

    public DownProtos.Set.RadioStationChangeModel getMsg() {
        return getMessage();
    }
}
