package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the ShowToast protobuf and adds no state of its own.
 */
public class PbShowToast extends PbBaseMessage<DownProtos.Set.ShowToast> {
    public PbShowToast(DownProtos.Set.ShowToast message) {
        super(message);
    }
}
