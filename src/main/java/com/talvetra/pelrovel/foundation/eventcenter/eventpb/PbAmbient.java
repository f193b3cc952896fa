package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the Ambient protobuf and adds no state of its own.
 */
public class PbAmbient extends PbBaseMessage<DownProtos.Pay.Ambient> {
    public PbAmbient(DownProtos.Pay.Ambient message) {
        super(message);
    }

    public DownProtos.Pay.Ambient getMsg() {
        return getMessage();
    }
}
