package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the Version protobuf and adds no state of its own.
 */
public class PbVersion extends PbBaseMessage<DownProtos.Set.Version> {
    public PbVersion(DownProtos.Set.Version message) {
        super(message);
    }

    public DownProtos.Set.Version getMsg() {
        return getMessage();
    }
}
