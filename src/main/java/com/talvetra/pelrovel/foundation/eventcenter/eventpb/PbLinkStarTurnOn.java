package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

/**
 * Wraps the LinkStarTurnOn protobuf and adds no state of its own.
 */
public class PbLinkStarTurnOn extends PbBaseMessage<DownProtos.Link.LinkStarTurnOn> {
    public PbLinkStarTurnOn(DownProtos.Link.LinkStarTurnOn message) {
        super(message);
    }
}
