package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the ContentAwareTip protobuf and adds no state of its own.
 */
public class PbContentAwareTip extends PbBaseMessage<DownProtos.Set.ContentAwareTip> {
    public PbContentAwareTip(DownProtos.Set.ContentAwareTip message) {
        super(message);
    }
}
