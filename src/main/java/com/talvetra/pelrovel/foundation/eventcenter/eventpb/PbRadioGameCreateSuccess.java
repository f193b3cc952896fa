package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RadioGameCreateSuccess protobuf and adds no state of its own.
 */
public class PbRadioGameCreateSuccess extends PbBaseMessage<DownProtos.Set.RadioGameCreateSuccess> {
    public PbRadioGameCreateSuccess(DownProtos.Set.RadioGameCreateSuccess message) {
        super(message);
    }
}
