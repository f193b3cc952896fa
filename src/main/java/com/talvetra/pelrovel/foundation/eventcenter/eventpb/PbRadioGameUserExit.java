package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the RadioGameUserExit protobuf and adds no state of its own.
 */
public class PbRadioGameUserExit extends PbBaseMessage<DownProtos.Set.RadioGameUserExit> {
    public PbRadioGameUserExit(DownProtos.Set.RadioGameUserExit message) {
        super(message);
    }
}
