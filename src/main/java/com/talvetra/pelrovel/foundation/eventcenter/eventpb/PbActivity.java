package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the Activity protobuf and adds no state of its own.
 */
public class PbActivity extends PbBaseMessage<DownProtos.Set.Activity> {
    public PbActivity(DownProtos.Set.Activity message) {
        super(message);
    }
}
