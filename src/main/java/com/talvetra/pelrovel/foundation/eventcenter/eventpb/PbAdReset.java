package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the AdReset protobuf and adds no state of its own.
 */
public class PbAdReset extends PbBaseMessage<DownProtos.Set.AdReset> {
    public PbAdReset(DownProtos.Set.AdReset message) {
        super(message);
    }
}
