package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkWindow protobuf and adds no state of its own.
 */
public class PbLinkWindow extends PbBaseMessage<DownProtos.Link.LinkWindow> {
    public PbLinkWindow(DownProtos.Link.LinkWindow message) {
        super(message);
    }
}
