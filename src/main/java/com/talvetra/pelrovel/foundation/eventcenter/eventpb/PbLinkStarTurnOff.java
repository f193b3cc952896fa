package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkStarTurnOff protobuf and adds no state of its own.
 */
public class PbLinkStarTurnOff extends PbBaseMessage<DownProtos.Link.LinkStarTurnOff> {
    public PbLinkStarTurnOff(DownProtos.Link.LinkStarTurnOff message) {
        super(message);
    }
}
