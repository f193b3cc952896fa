package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RadioGameMatchSuccess protobuf and adds no state of its own.
 */
public class PbRadioGameSuccess extends PbBaseMessage<DownProtos.Set.RadioGameMatchSuccess> {
    public PbRadioGameSuccess(DownProtos.Set.RadioGameMatchSuccess message) {
        super(message);
    }
}
