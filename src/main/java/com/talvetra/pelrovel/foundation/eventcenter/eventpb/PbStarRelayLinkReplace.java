package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the StarRelayLink_Replace protobuf and adds no state of its own.
 */
public class PbStarRelayLinkReplace extends PbBaseMessage<DownProtos.Link.StarRelayLink_Replace> {
    public PbStarRelayLinkReplace(DownProtos.Link.StarRelayLink_Replace message) {
        super(message);
    }

    public DownProtos.Link.StarRelayLink_Replace getMsg() {
        return getMessage();
    }
}
