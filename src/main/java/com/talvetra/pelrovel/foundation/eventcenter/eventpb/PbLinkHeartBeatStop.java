package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkHeartBeatStop protobuf and adds no state of its own.
 */
public class PbLinkHeartBeatStop extends PbBaseMessage<DownProtos.Link.LinkHeartBeatStop> {
    public PbLinkHeartBeatStop(DownProtos.Link.LinkHeartBeatStop message) {
        super(message);
    }
}
